/*
 * Groups the request bodies for account calls: register, log in, request a verification code,
 * unregister, reset a password and save interests. User itself holds no data. Each nested class
 * keeps its fields private and is built by a constructor that takes either an email or a phone
 * number. lang and the registration id are filled in afterwards through setters.
 */
package ca.fentator.homapp.models;

import java.util.List;

public class User {

    /**
     * Registers by email or by phone number. The identifier that isn't passed keeps its Java
     * default, null for email and 0 for phone_number, so a phone of 0 means no phone was given.
     */
    public static class RegisterRequest {

        private String lang;
        private String device_token;
        private String registration_id;

        private String email;
        private long phone_number;
        private int verification_code;
        private String user_nickname;
        private String user_password;

        public RegisterRequest(String email, int verification_code, String user_nickname, String user_password) {
            this.email = email;
            this.verification_code = verification_code;
            this.user_nickname = user_nickname;
            this.user_password = user_password;
        }

        public RegisterRequest(long phone_number, int verification_code, String user_nickname, String user_password) {
            this.phone_number = phone_number;
            this.verification_code = verification_code;
            this.user_nickname = user_nickname;
            this.user_password = user_password;
        }

        public String getLang() {
            return lang;
        }

        /**
         * Returns whatever setRegistrationId stored, or null if it was never called.
         */
        public String getRegistrationId() {
            return registration_id;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public void setRegistrationId(String id) {
            registration_id = id;
        }
    }

    /**
     * Logs in with a password plus either an email or a phone number; as with registration, the
     * identifier not passed stays null or 0.
     */
    public static class LoginRequest {

        private String lang;
        private String device_token;
        private String registration_id;

        private String email;
        private long phone_number;
        private String user_password;

        public LoginRequest(String email, String user_password) {
            this.email = email;
            this.user_password = user_password;
        }

        public LoginRequest(long phone_number, String user_password) {
            this.phone_number = phone_number;
            this.user_password = user_password;
        }

        public String getLang() {
            return lang;
        }

        public String getRegistrationId() {
            return registration_id;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public void setRegistrationId(String id) {
            registration_id = id;
        }
    }

    public static class ValidateRequest {

        private String lang;

        private String email;
        private long phone_number;

        private boolean reset_password;

        /**
         * reset_password starts false and changes only through setResetPassword; phone_number
         * stays 0 unless the phone constructor sets it.
         */
        public ValidateRequest(String email) {
            this.reset_password = false;
            this.phone_number = 0;

            this.email = email;
        }

        public ValidateRequest(long phone_number) {
            this.reset_password = false;
            this.phone_number = 0;

            this.phone_number = phone_number;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public void setResetPassword(boolean b) {
            reset_password = b;
        }
    }

    /**
     * Identifies the account by user_id alone. The two-argument constructor also sets lang, which
     * otherwise stays null because there is no setter.
     */
    public static class UnRegisterRequest {

        private String lang;
        private String user_id;

        public UnRegisterRequest(String user_id) {
            this.user_id = user_id;
        }

        public UnRegisterRequest(String user_id, String lang) {
            this.user_id = user_id;
            this.lang = lang;
        }

        public String getLang() {
            return lang;
        }

        public String getUserId() {
            return user_id;
        }
    }

    /**
     * phone_number and verification_code are set to 0 explicitly. A reset by email leaves
     * phone_number at 0, and a reset by phone leaves email null.
     */
    public static class ResetPasswordRequest {

        private String lang;

        private String email;
        private long phone_number = 0;
        private int verification_code = 0;
        private String user_password;

        public ResetPasswordRequest(String email, int verification_code, String user_password) {
            this.email = email;
            this.verification_code = verification_code;
            this.user_password = user_password;
        }

        public ResetPasswordRequest(long phone_number, int verification_code, String user_password) {
            this.phone_number = phone_number;
            this.verification_code = verification_code;
            this.user_password = user_password;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }
    }

    /**
     * Only user_id is required. The budget bounds default to 0, and the four lists stay null until
     * their setters run.
     */
    public static class Interests {

        private String lang;

        private int user_id;
        private int budget_min = 0;
        private int budget_max = 0;

        private List<Integer> budget;
        private List<String> location;
        private List<Integer> reason;
        private List<Integer> dwelling_type;

        public Interests(int user_id) {
            this.user_id = user_id;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public void setBudgetMin(int budget_min) {
            this.budget_min = budget_min;
        }

        public void setBudgetMax(int budget_max) {
            this.budget_max = budget_max;
        }

        /**
         * Stores the caller's list reference without copying it, so later changes the caller makes
         * to that list show up in this request.
         */
        public void setBudget(List<Integer> budget) {
            this.budget = budget;
        }

        public void setLocation(List<String> location) {
            this.location = location;
        }

        public void setReason(List<Integer> reason) {
            this.reason = reason;
        }

        public void setDwellingType(List<Integer> dwelling_type) {
            this.dwelling_type = dwelling_type;
        }
    }
}
