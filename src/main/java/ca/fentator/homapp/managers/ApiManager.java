/*
 * Creates and holds the Retrofit service interfaces for the main API, along with share and page
 * address constants. The private constructor builds one Retrofit on API_BASE_URL and creates every
 * service from it except two. RepairService is created by getRepairService on first use, through a
 * second createRetrofit call against fallbackBaseUrl. The notification service is a plain
 * UploadConfig object. The Retrofit-built services therefore share one Gson setup and one call
 * adapter factory. The getters only return fields, and buildPropertyUrl derives a listing link
 * from the selected metro area.
 */
package ca.fentator.homapp.managers;

import ca.fentator.homapp.models.typeadapters.BooleanTypeAdapter;
import ca.fentator.homapp.models.typeadapters.ComparePropertyTypeAdapter;
import ca.fentator.homapp.models.typeadapters.DoubleTypeAdapter;
import ca.fentator.homapp.models.typeadapters.FloatTypeAdapter;
import ca.fentator.homapp.models.typeadapters.HomeResponseTypeAdapter;
import ca.fentator.homapp.models.typeadapters.IntegerTypeAdapter;
import ca.fentator.homapp.models.typeadapters.ListDeserializer;
import ca.fentator.homapp.models.typeadapters.LongTypeAdapter;
import ca.fentator.homapp.models.typeadapters.PropertyTypeAdapter;
import ca.fentator.homapp.models.typeadapters.RentPropertyDetailTypeAdapter;
import ca.fentator.homapp.models.typeadapters.RentPropertyTermsTypeAdapter;
import ca.fentator.homapp.models.typeadapters.RentPropertyTypeAdapter;
import ca.fentator.homapp.models.typeadapters.ShortTypeAdapter;
import ca.fentator.homapp.models.typeadapters.SkipNullValueTypeAdapter;
import ca.fentator.homapp.network.CallbackHolder;
import ca.fentator.homapp.network.ConfigService;
import ca.fentator.homapp.network.FileService;
import ca.fentator.homapp.network.HouseService;
import ca.fentator.homapp.network.InteractiveService;
import ca.fentator.homapp.network.PropertiesService;
import ca.fentator.homapp.network.RentalService;
import ca.fentator.homapp.network.RepairService;
import ca.fentator.homapp.network.ToolService;
import ca.fentator.homapp.network.UploadConfig;
import ca.fentator.homapp.network.UserService;

import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Dispatcher;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * api管理器，负责管理调用远程接口。
 */
public class ApiManager {

    public static final String API_VERSION_1 = "v1";
    public static final String API_VERSION_2 = "v2";
    public static final String API_VERSION_3 = "v3";
    /**
     * Defined as API_VERSION_3, so it follows that constant rather than holding its own value.
     */
    public static final String API_VERSION_LATEST = API_VERSION_3;

    public static final String ABOUT_US_URL = "https://www.realty.example/about-us.html";
    public static final String TERMS_URL = "https://www.realty.example/terms-of-service.html";
    public static final String GROUP_SHARE_URL_FORMAT = "https://realty.example/web/group_share/%s";
    public static final String PROPERTY_SHARE_URL = "https://realty.example/property/";
    public static final String RENTAL_SHARE_URL = "https://rental.realty.example/#/detail/";

    private static final String API_BASE_URL = "https://api.realty.example/";

    public static final String APP_VERSION = "2.0.1";

    private static ApiManager instance;

    private UserService userService;
    private ConfigService configService;
    private HouseService houseService;
    private RentalService rentalService;
    private PropertiesService propertiesService;
    private InteractiveService interactiveService;
    private CallbackHolder notificationService;
    private FileService fileService;
    /**
     * Reassigned by every createRetrofit call, so it always reflects the most recently built
     * client.
     */
    private Dispatcher okHttpClient;
    private ToolService toolService;
    private RepairService repairService;

    private final String fallbackBaseUrl = "https://api.repair.example/";

    /**
     * Each call builds a fresh OkHttpClient from a new builder with 60-second connect, read and
     * write timeouts, so the main services and RepairService never share a client object. The built
     * client is attached to Retrofit, and its dispatcher is kept in okHttpClient. The system
     * property homapp.server, when set, replaces baseUrl (a local server for every service).
     */
    private Retrofit createRetrofit(String baseUrl) {
        final Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(System.getProperty("homapp.server", baseUrl));

        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS);
        clientBuilder.readTimeout(60, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(60, TimeUnit.SECONDS);

        final OkHttpClient client = clientBuilder.build();
        okHttpClient = client.dispatcher();

        // Responses are decoded by a Gson built from the chain below: the response and listing
        // adapters, a List deserializer, separate adapter instances for each boxed type and its
        // primitive counterpart, and a SkipNullValueTypeAdapter added last.
        return retrofitBuilder.addCallAdapterFactory(CallWrapperAdapterFactory.FACTORY)
                .addConverterFactory(
                        GsonConverterFactory.create(
                                new GsonBuilder()
                                        .setLenient()
                                        .registerTypeAdapterFactory(new HomeResponseTypeAdapter())
                                        .registerTypeAdapterFactory(new PropertyTypeAdapter())
                                        .registerTypeAdapterFactory(new ComparePropertyTypeAdapter())
                                        .registerTypeAdapterFactory(new RentPropertyTypeAdapter())
                                        .registerTypeAdapterFactory(new RentPropertyDetailTypeAdapter())
                                        .registerTypeAdapterFactory(new RentPropertyTermsTypeAdapter())
                                        .registerTypeHierarchyAdapter(List.class, new ListDeserializer())
                                        .registerTypeAdapter(Long.class, new LongTypeAdapter())
                                        .registerTypeAdapter(long.class, new LongTypeAdapter())
                                        .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                                        .registerTypeAdapter(int.class, new IntegerTypeAdapter())
                                        .registerTypeAdapter(Short.class, new ShortTypeAdapter())
                                        .registerTypeAdapter(short.class, new ShortTypeAdapter())
                                        .registerTypeAdapter(Float.class, new FloatTypeAdapter())
                                        .registerTypeAdapter(float.class, new FloatTypeAdapter())
                                        .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
                                        .registerTypeAdapter(double.class, new DoubleTypeAdapter())
                                        .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                                        .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
                                        .registerTypeAdapterFactory(new SkipNullValueTypeAdapter<>())
                                        .create()))
                .client(client)
                .build();
    }

    /**
     * Everything is built eagerly here, so the first getInstance call pays for the whole client
     * and Gson setup.
     */
    private ApiManager() {
        Retrofit retrofit = createRetrofit(API_BASE_URL);

        propertiesService = retrofit.create(PropertiesService.class);
        userService = retrofit.create(UserService.class);
        rentalService = retrofit.create(RentalService.class);
        fileService = retrofit.create(FileService.class);
        houseService = retrofit.create(HouseService.class);
        interactiveService = retrofit.create(InteractiveService.class);
        // Not a Retrofit proxy: an UploadConfig object held through its CallbackHolder type.
        notificationService = new UploadConfig();
        configService = retrofit.create(ConfigService.class);
        toolService = retrofit.create(ToolService.class);
    }

    /**
     * The null check and the construction inside newInstance both run synchronized on the
     * class.
     */
    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = newInstance();
        }
        return instance;
    }

    private synchronized static ApiManager newInstance() {
        return new ApiManager();
    }

    public ConfigService getConfigService() {
        return configService;
    }

    public Dispatcher getHttpClient() {
        return okHttpClient;
    }

    public FileService getFileService() {
        return fileService;
    }

    public CallbackHolder getNotificationService() {
        return notificationService;
    }

    public HouseService getHouseService() {
        return houseService;
    }

    public InteractiveService getInteractiveService() {
        return interactiveService;
    }

    public PropertiesService getPropertiesService() {
        return propertiesService;
    }

    /**
     * The sysid is concatenated into the template before formatting, so String.format fills only
     * the host's %s with the city slug. Metro names must match exactly, including the en dash in
     * Ottawa–Gatineau. Any unmatched name falls back to vancouver, and a null name makes the
     * switch throw NullPointerException. For example, Calgary Region with sysid 42 gives calgary
     * as the host slug and a path ending in /detail/MLS/42.
     */
    public String buildPropertyUrl(long sysid){
        String template = "https://%s.realty.example/detail/MLS/" + sysid;
        String metro = CityManager.getInstance().getSelectedMetroAreaName();
        String city = "vancouver";
        switch (metro){
            case "Greater Toronto":
                city = "toronto";break;
            case "Greater Vancouver":
                city = "vancouver";break;
            case "Greater Victoria":
                city = "victoria";break;
            case "Greater Montreal":
                city = "montreal";break;
            case "Calgary Region":
                city = "calgary";break;
            case "Edmonton Region":
                city = "edmonton";break;
            case "Ottawa–Gatineau":
                city = "ottawa";break;
        }
        return String.format(template,city);
    }

    public RentalService getRentalService() {
        return rentalService;
    }

    /**
     * Created on the first call with its own Retrofit and client, then reused. That first call
     * also replaces okHttpClient, so getHttpClient afterwards returns the value taken from the
     * repair client.
     */
    public synchronized RepairService getRepairService() {
        if (repairService == null) {
            Retrofit retrofit = createRetrofit(fallbackBaseUrl);
            repairService = retrofit.create(RepairService.class);
        }

        return repairService;
    }

    public ToolService getToolService() {
        return toolService;
    }

    public UserService getUserService() {
        return userService;
    }

    /**
     * The friend screens' name for the interactive service.
     */
    public InteractiveService getService() {
        return interactiveService;
    }

    public InteractiveService getInteractionService() {
        return interactiveService;
    }

    public PropertiesService getApiService() {
        return propertiesService;
    }

    /**
     * The repair screens' name for the repair service.
     */
    public RepairService getApi() {
        return getRepairService();
    }

    public ToolService getExchangeRateService() {
        return toolService;
    }

    public ToolService getExchangeRateApi() {
        return toolService;
    }

    public ToolService getCountryApi() {
        return toolService;
    }

    public Dispatcher getDispatcher() {
        return okHttpClient;
    }

    public Dispatcher getSessionCache() {
        return okHttpClient;
    }

    public String getPropertyUrl(long sysid) {
        return buildPropertyUrl(sysid);
    }
}
