/*
 * Builds the login request: a single KEY_CLIENT_INFO parameter whose value is a serialized
 * ClientInfo describing this device, its network state and its build. The reply reaches the
 * listener through BaseCommand's onResponse. Network state and build values are read when
 * buildRequest runs, so the request reflects them at that moment.
 */
package com.brarofen.cloud.command;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.squareup.wire.ByteString;
import com.brarofen.base.utils.MD5Utils;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.cloud.CloudClient;
import com.brarofen.cloud.protocol.ClientInfo;
import com.brarofen.cloud.protocol.ClientType;
import com.brarofen.cloud.protocol.CommandRequest;
import com.brarofen.cloud.protocol.CommandType;
import com.brarofen.cloud.protocol.KEY;
import com.brarofen.cloud.protocol.KeyValue;
import com.brarofen.cloud.protocol.NameValue;

import java.io.IOException;
import java.util.Arrays;

public class LoginCommand extends BaseCommand {
    
    /**
     * Attribute names sent as NameValue pairs inside ClientInfo.
     */
    private static final String ATTRIBUTE_SSID = "ssid";
    private static final String ATTRIBUTE_SDK_VERSION = "sdk_version";
    private static final String ATTRIBUTE_ROM = "rom";
    private static final String ATTRIBUTE_NETWORK_TYPE = "network_type";
    
    /**
     * Kept for the NetworkUtil lookups made at build time.
     */
    private Context context;
    private String udid;
    private String clientId;
    private String model;
    private String udIp;
    private String ssid;

    /**
     * ssid is not set here; call setSsid before buildRequest, or it is sent as an empty string.
     */
    public LoginCommand(Context context, String udid, String clientId, String model, String udIp, Listener listener) {
        super(listener);
        this.context = context;
        this.udid = udid;
        this.clientId = clientId;
        this.model = model;
        this.udIp = udIp;
    }

    /**
     * Only affects requests built after this call.
     */
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public CommandRequest buildRequest() {

        // authcode comes from MD5Utils.md5Digest(udid); if that throws IOException, the stack
        // trace is printed, authcode stays empty and the request is still built.
        String authcode = "";

        try {
            authcode = MD5Utils.md5Digest(udid);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // ClientInfo is serialized to bytes and nested as one parameter value rather than sent as
        // separate parameters. acceptConnection is true only while NetworkUtil reports Wi-Fi
        // connected, ip falls back to "" when udIp is null or empty, and port is TCP_LISTEN_PORT
        // as text, "10201". The four attributes carry ssid ("" if null), Build.VERSION.RELEASE,
        // Build.DISPLAY and NetworkUtil's network type name.
        return new CommandRequest.Builder()
                .transactionId(getTransactionId())
                .type(CommandType.CT_LOGIN)
                .parameter(Arrays.asList(
                        new KeyValue.Builder()
                                .key(KEY.KEY_CLIENT_INFO)
                                .value(ByteString.of(new ClientInfo.Builder()
                                        .id(udid)
                                        .acceptConnection(NetworkUtil.isWifiConnected(context))
                                        .clientType(ClientType.CT_ANDROID)
                                        .clientId(clientId)
                                        .model(model)
                                        .ip(TextUtils.isEmpty(udIp) ? "" : udIp)
                                        .port(CloudClient.TCP_LISTEN_PORT + "")
                                        .authcode(authcode)
                                        .attribute(Arrays.asList(
                                                new NameValue.Builder()
                                                    .name(ATTRIBUTE_SSID)
                                                    .value(ssid == null ? "" : ssid)
                                                .build(),
                                                new NameValue.Builder()
                                                    .name(ATTRIBUTE_SDK_VERSION)
                                                    .value(Build.VERSION.RELEASE)
                                                .build(),
                                                new NameValue.Builder()
                                                    .name(ATTRIBUTE_ROM)
                                                    .value(Build.DISPLAY)
                                                .build(),
                                                new NameValue.Builder()
                                                    .name(ATTRIBUTE_NETWORK_TYPE)
                                                    .value(NetworkUtil.getNetworkTypeName(context))
                                                .build()
                                        ))
                                        .build().toByteArray()
                                ))
                                .build()
                        ))
                .build();
    }

}
