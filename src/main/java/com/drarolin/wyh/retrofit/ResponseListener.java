package com.drarolin.wyh.retrofit;

/**
 * BaseTask calls exactly one of these per request, on the main thread: onSuccess with the body
 * text, or onFail.
 */
public interface ResponseListener {

    void onSuccess(String t);

    void onFail();
}
