package com.renvenex.http;

import java.util.ArrayList;

/**
 * Callback that delivers several result strings together in one onComplete call.
 */
public interface readFilesInterface {
                public void onComplete(ArrayList<String> resultString);
}
