/*
 * Turns each server reply into either a URL or an Exception for the caller's callback. upload
 * keeps a growing list of URLs and starts the next uploadFile only after the previous one
 * succeeds. This keeps results in path order, and within one upload no two requests overlap.
 */
package ca.fentator.homapp.network;

import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.responses.FileUploadResponse;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads files through FileService as multipart requests; the type tells the server what the file
 * is for.
 */
public class UploadConfig implements CallbackHolder {

    /**
     * Values for the type argument, sent as the multipart type part.
     */
    public static final String RENT_PHOTO = "rent_photo";
    public static final String AVATAR_TYPE = "avatar";
    public static final String REPAIR_PHOTO = "repair_photo";

    @Override
    public void upload(final String type, final List<String> paths, final UploadCallback<List<String>> callback) {
        uploadNext(type, paths, new ArrayList<String>(), callback);
    }

    private void uploadNext(final String type, final List<String> paths, final List<String> urls,
                            final UploadCallback<List<String>> callback) {
        // urls.size() doubles as the index of the next path. With 3 paths, after 2 URLs the next
        // upload is paths.get(2), and at 3 the list is complete. An empty paths list succeeds at
        // once with an empty list.
        if (urls.size() == paths.size()) {
            callback.onSuccess(urls);
            return;
        }
        uploadFile(type, paths.get(urls.size()), new UploadCallback<String>() {
            @Override
            public void onSuccess(String url) {
                urls.add(url);
                // The URL is added before recursing, so the index advances by exactly one per
                // success.
                uploadNext(type, paths, urls, callback);
            }

            @Override
            public void onFailure(Exception e) {
                // The first failure ends the chain: later paths are not uploaded and the URLs
                // gathered so far are not passed on.
                callback.onFailure(e);
            }
        });
    }

    @Override
    public void uploadFile(String type, String path, final UploadCallback<String> callback) {
        File file = new File(path);
        // The content type is guessed from the file name's extension, so photo.jpg gives
        // image/jpeg. An unknown extension yields null, which falls back to
        // application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = RequestBody.create(
                MediaType.parse(contentType != null ? contentType : "application/octet-stream"), file);
        ApiManager.getInstance().getFileService()
                .uploadFile(RequestBody.create(MediaType.parse("text/plain"), type),
                        MultipartBody.Part.createFormData("file", file.getName(), body))
                .enqueue(new Callback<FileUploadResponse>() {
                    @Override
                    public void onResponse(Call<FileUploadResponse> call, Response<FileUploadResponse> response) {
                        // Retrofit gives a null body for non-2xx replies, and then the HTTP status
                        // message becomes the error. A parsed body that is not successful supplies
                        // its error_message instead.
                        FileUploadResponse result = response.body();
                        if (result != null && result.isSuccess()) {
                            callback.onSuccess(result.url);
                        } else {
                            callback.onFailure(new Exception(result != null ? result.error_message : response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<FileUploadResponse> call, Throwable t) {
                        // Throwables that are not Exceptions are wrapped, so the callback always
                        // receives an Exception.
                        callback.onFailure(t instanceof Exception ? (Exception) t : new Exception(t));
                    }
                });
    }
}
