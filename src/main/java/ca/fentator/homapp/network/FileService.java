/*
 * Retrofit declaration of a multipart upload with a text part named type and one file part,
 * answered by a FileUploadResponse.
 */
package ca.fentator.homapp.network;

import ca.fentator.homapp.models.responses.FileUploadResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileService {

    @Multipart
    @POST(ApiPaths.FILE_UPLOAD_FILE)
    Call<FileUploadResponse> uploadFile(@Part("type") RequestBody type, @Part MultipartBody.Part file);
}
