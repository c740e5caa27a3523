/*
 * Retrofit service with one call: it POSTs a QuestionRequest body to CHAT_CHAT_REPAIR and reads an
 * AnswerResponse.
 */
package ca.fentator.homapp.net.service;

import ca.fentator.homapp.net.model.AnswerResponse;
import ca.fentator.homapp.net.model.QuestionRequest;
import ca.fentator.homapp.network.ApiPaths;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChatService {

    /**
     * The path comes from ApiPaths because annotation values must be compile-time constants.
     */
    @POST(ApiPaths.CHAT_CHAT_REPAIR)
    Call<AnswerResponse> chatRepair(@Body QuestionRequest request);
}
