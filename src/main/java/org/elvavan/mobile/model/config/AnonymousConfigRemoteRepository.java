/*
 * Downloads a JSON configuration from a given base address and turns it into a Config, reporting
 * the result through a callback. Each call builds its own Retrofit client and fetches conf.json
 * asynchronously. The response handler parses countries into locations, appends extra
 * configuration domains to the defaults, and reads the VPN protocol and IPsec settings. The
 * callback gets onSuccess only after the whole Config is built, so a parse failure never delivers
 * a partly filled one.
 */
package org.elvavan.mobile.model.config;

import android.support.annotation.NonNull;

import com.selrorex.model.ResponseCallback;
import com.selrorex.model.RetrofitCallback;
import com.selrorex.model.application.Location;
import com.selrorex.model.client.IPsecClientConfig;
import com.selrorex.model.client.VpnClientType;
import com.selrorex.model.client.VpnClientsConfig;
import com.selrorex.model.config.Config;
import com.selrorex.model.config.IConfigRemoteRepository;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.ResponseBody;

import org.elvavan.mobile.AnonymousConfig;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

public final class AnonymousConfigRemoteRepository implements IConfigRemoteRepository {

    @Override
    public void getConfig(@NonNull String domain, @NonNull final ResponseCallback<Config> callback) {
        // Retrofit resolves the relative conf.json path against this base URL; an invalid URL, or
        // one whose path does not end in a slash, throws here, before the request is queued.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(domain)
                .build();
        Api api = retrofit.create(Api.class);
        api.config().enqueue(new RetrofitCallback<Config>(callback) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Starts from a fresh default config so that its built-in domains can be kept
                    // ahead of the downloaded ones.
                    Config config = new AnonymousConfig();
                    // Retrofit gives a null body for unsuccessful HTTP responses, which fails here
                    // and ends in onError like any other parse failure.
                    JsonObject jsonConfig = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    // countries
                    JsonArray jsonCountries = jsonConfig.getAsJsonArray("countries");
                    Location[] locations = new Location[jsonCountries.size()];
                    for (int i = 0; i < jsonCountries.size(); ++i) {
                        JsonObject jsonCountry = jsonCountries.get(i).getAsJsonObject();
                        // Each country becomes one Location from its code and the DNS name of its
                        // first cluster only; an empty clusters array throws and fails the whole
                        // config.
                        locations[i] = new Location(
                                jsonCountry.get("country").getAsString(),
                                jsonCountry
                                        .get("clusters")
                                        .getAsJsonArray()
                                        .get(0)
                                        .getAsJsonObject()
                                        .get("dns")
                                        .getAsString());
                    }
                    config.setFullLocations(locations);
                    // domains
                    JsonObject jsonSettings = jsonConfig
                            .getAsJsonObject("android")
                            .getAsJsonObject("settings");
                    JsonArray jsonConfigDomains = jsonSettings.getAsJsonArray("confdomains");
                    String[] domains = new String[config.getDomains().length + jsonConfigDomains.size()];
                    for (int i = 0; i < config.getDomains().length; ++i) {
                        domains[i] = config.getDomains()[i];
                    }
                    for (int i = 0; i < jsonConfigDomains.size(); ++i) {
                        domains[config.getDomains().length + i] = "https://" + jsonConfigDomains.get(i).getAsString();
                    }
                    config.setDomains(domains);
                    // vpn
                    VpnClientsConfig vpnClientsConfig = new VpnClientsConfig();
                    // defProto and each protocols entry go through getVpnClientType, so an
                    // unrecognised name becomes UNKNOWN instead of failing.
                    vpnClientsConfig.setVpnClientType(
                            getVpnClientType(jsonSettings
                                    .get("defProto")
                                    .getAsString()));
                    JsonArray jsonProtocols = jsonSettings.getAsJsonArray("protocols");
                    VpnClientType[] vpnClientTypes = new VpnClientType[jsonProtocols.size()];
                    for (int i = 0; i < jsonProtocols.size(); ++i) {
                        vpnClientTypes[i] = getVpnClientType(jsonProtocols
                                .get(i)
                                .getAsString());
                    }
                    vpnClientsConfig.setVpnClientTypes(vpnClientTypes);
                    IPsecClientConfig ipsecClientConfig = new IPsecClientConfig();
                    ipsecClientConfig.setProfileId(jsonSettings.get("currentProfile").getAsString());
                    // Only the first required certificate is used; an empty requiredCerts array
                    // throws.
                    ipsecClientConfig.setCertificateUrl(jsonSettings
                            .getAsJsonArray("requiredCerts")
                            .get(0)
                            .getAsString());
                    vpnClientsConfig.setIPsecClientConfig(ipsecClientConfig);
                    config.setVpnClientsConfig(vpnClientsConfig);
                    // callback
                    callback.onSuccess(config);
                } catch (Exception e) {
                    // Missing keys, wrong JSON types and body read errors all end here and reach
                    // the callback as errors.
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Maps a protocol name from the settings: ipsec and ovpn are recognised, and any other value
     * yields UNKNOWN.
     */
    private VpnClientType getVpnClientType(final String value) {
        switch (value) {
            case "ipsec":
                return VpnClientType.IPSEC;
            case "ovpn":
                return VpnClientType.OPEN_VPN;
            default:
                return VpnClientType.UNKNOWN;
        }
    }

    /**
     * The endpoint returns a raw body so the handler can parse the JSON itself.
     */
    private interface Api {
        @GET("conf.json")
        Call<ResponseBody> config();
    }
}
