/*
 * Holds a single ChatService built with Retrofit and Gson for the host given in initChatService.
 * The instance is created lazily with double-checked locking on a volatile field. Its private
 * constructor builds the service immediately, so getChatService is never null once getInstance has
 * returned. Every request goes through an OkHttpClient whose builder gets three 30-second settings
 * in createHttpClientBuilder and a HmacSigningInterceptor added as an interceptor before it is
 * built.
 */
package ca.fentator.homapp.net;

import ca.fentator.homapp.net.service.ChatService;
import ca.fentator.lib.auth.hmac.HmacSigningInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * ai客户端
 */
public class ChatClient {

    public static final String BASE_PATH = "api/v1";

    /**
     * volatile lets a thread that passes the unlocked first check see a fully constructed
     * instance.
     */
    private static volatile ChatClient instance;

    private ChatService chatService;

    private ChatClient() {
        initChatService();
    }

    public static ChatClient getInstance() {
        if (instance == null) {
            synchronized (ChatClient.class) {
                if (instance == null) {
                    instance = new ChatClient();
                }
            }
        }
        return instance;
    }

    private void initChatService() {
        OkHttpClient.Builder httpClientBuilder = createHttpClientBuilder();

        Retrofit retrofit = createRetrofit("https://ai.realty.example", httpClientBuilder.addInterceptor(new HmacSigningInterceptor()));
        chatService = retrofit.create(ChatService.class);
    }

    private OkHttpClient.Builder createHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);

        return builder;
    }

    private Retrofit createRetrofit(String baseUrl, OkHttpClient.Builder httpClientBuilder) {
        // Uses a default Gson converter, without the custom type adapters that ApiManager
        // registers.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("homapp.server", baseUrl))
                .client(httpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())  // 使用 GSON 解析 JSON
                .build();
    }

    public ChatService getChatService() {
        return chatService;
    }
}
