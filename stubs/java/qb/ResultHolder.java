// Stands in for the Samsung multiscreen SDK's request for a TV's service (renamed qb.ResultHolder; the
// SDK is not served), the one kind (1) ServiceInfo.request makes: it reads the TV's answer at
// /api/v2/ (id, version, name, type, uri) into a ServiceInfo.
package qb;

import android.net.Uri;

import app.stream.events.ServiceInfo;

import org.json.JSONObject;

import java.util.Collections;

import vb.Request2;

public final class ResultHolder extends Request2 {
    public ResultHolder(int kind) {
        if (kind != 1) throw new IllegalArgumentException("request kind " + kind);
    }

    @Override
    public Object read(JSONObject answer) throws Exception {
        return new ServiceInfo(answer.getString("id"), answer.optString("version"), answer.optString("name"),
                answer.optString("type"), Collections.emptyMap(), Uri.parse(answer.getString("uri")), false);
    }
}
