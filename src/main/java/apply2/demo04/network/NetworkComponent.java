/*
 * Builds the Retrofit client for the server path from ServerInfo. Gson turns JSON responses into
 * model objects, and the RxJava adapter exposes calls as observables. A separate static helper
 * formats OkHttp log lines for Timber.
 */
package apply2.demo04.network;

import android.app.Application;

import apply2.demo04.server.ServerInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class NetworkComponent {

    private Retrofit _retrofitXml;
    private Retrofit _retrofitJson;

    public static NetworkComponent create(Application application) {
        return new NetworkComponent(application);
    }

    private NetworkComponent(Application application) {
        // Date fields parsed through this converter must use this pattern; kk is hour of day 1 to
        // 24, so midnight reads as 24 rather than 00.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd kk:mm:ss")
                .create();

        OkHttpClient clientJson;

        clientJson = new OkHttpClient.Builder().build();

        _retrofitJson = new Retrofit.Builder()
                .baseUrl(ServerInfo.getServerPath())
                .client(clientJson)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    // Logs an OkHttp message, pretty-printing it when it is a JSON object
    static void logOkHttpMessage(String message) {
        try {
            // Without DOTALL the dot skips line breaks, so only single-line messages that start
            // with { and end with } are pretty-printed; arrays and other text take the else
            // branch.
            Pattern p = Pattern.compile("^\\{.*\\}$");
            Matcher m = p.matcher(message);
            if (m.find()) {
                String json = m.group(0);
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                JsonParser jp = new JsonParser();
                JsonElement je = jp.parse(json);
                String prettyJsonString = gson.toJson(je);

                Timber.tag("OkHttp").d(prettyJsonString);
            } else {
                Timber.tag("OkHttp").d(message);
            }
        } catch (JsonSyntaxException | IllegalStateException e) {
            Timber.tag("OkHttp").d(message);
        }
    }

    public Retrofit getRetrofitJson() {
        return _retrofitJson;
    }

}
