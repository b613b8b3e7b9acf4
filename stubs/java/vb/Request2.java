// Stands in for the Samsung multiscreen SDK's REST request (renamed vb.Request2; the SDK is not
// served): it reads the TV's JSON answer into the result the caller asked for.
package vb;

import org.json.JSONObject;

public abstract class Request2 {
    public abstract Object read(JSONObject answer) throws Exception;
}
