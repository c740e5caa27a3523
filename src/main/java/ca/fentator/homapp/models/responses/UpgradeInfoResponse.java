/*
 * Latest released app version and where to download it.
 */
package ca.fentator.homapp.models.responses;

public class UpgradeInfoResponse {

    public int versionCode;
    public String downloadUrl;
}
