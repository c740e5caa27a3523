package ca.fentator.homapp.network;

import java.util.List;

/**
 * Uploads local files to the server and answers the addresses they are served at.
 */
public interface CallbackHolder {

    interface UploadCallback<T> {
        void onSuccess(T result);

        void onFailure(Exception e);
    }

    /**
     * Uploads every file in turn and answers their URLs in the same order.
     */
    void upload(String type, List<String> paths, UploadCallback<List<String>> callback);

    void uploadFile(String type, String path, UploadCallback<String> callback);
}
