/*
 * Reply of a file upload: the address the server now serves the file at.
 */
package ca.fentator.homapp.models.responses;

public class FileUploadResponse extends ApiResponse {

    public String url;
}
