package com.renvenex.http;

import java.util.ArrayList;

/**
 * Callback that delivers several result strings together in one onComplete call, or null when
 * they can't be fetched.
 */
public interface readFilesInterface {
                public void onComplete(ArrayList<String> resultString);
}
