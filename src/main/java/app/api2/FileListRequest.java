/*
 * Lists the names of the files stored for one user code. It uses a separate media-files base URL
 * and a single token header in place of the app's usual headers. onSyncError creates the
 * StringListResponse and must run before onSyncResult, which reads that response's body to build
 * and queue the request. onEvent parses the returned spec and either fills the response with file
 * names and calls onSuccess, or calls onFailure when a required field is missing. onBind reports
 * network errors.
 */
package app.api2;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import app.net.ApiRequests;
import app.network2.StringListResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class FileListRequest implements SyncListener, EventHandler
{
    String userCode;

    ResultListener callback;

    StringListResponse request;

    Context context;

    public FileListRequest(String userCode, Context context)
    {

        this.userCode = userCode;
        this.context = context;
    }

    @Override
    public void onEvent(Object response)
    {

        JSONObject statusmessage = (JSONObject) response;
        // The code is set before parsing, so a reply that then fails to parse reaches onFailure
        // still carrying code 200.
        request.setCode(200);

        try
        {

            JSONObject object = statusmessage.getJSONObject("spec");
            // required fields; a missing one aborts parsing
            object.getString("container");
            object.getJSONArray("folders");

            // Each file entry needs a name and a size readable as a long, or parsing stops. Only
            // the names are kept, in array order:
            // [{"name":"a.pdf","size":10},{"name":"b.mp4","size":5}] gives ["a.pdf","b.mp4"], and
            // an empty array gives an empty list.
            JSONArray filesObj = object.getJSONArray("files");
            List<String> pathList = new ArrayList<>();
            for (int i = 0; i < filesObj.length(); i++)
            {
                JSONObject filesObj2 = filesObj.getJSONObject(i);
                String name = filesObj2.getString("name");
                filesObj2.getLong("size");
                pathList.add(name);

            }


            request.setStringList(pathList);
            // The message holds the whole response text, while the list holds only the names.
            request.setMessage(statusmessage.toString());
            callback.onSuccess(request);
        }
        catch (Exception e)
        {
            // A parse failure prints the trace and is reported to the listener through onFailure.
            e.printStackTrace();
            request.setMessage(e.toString());
            callback.onFailure(request);
        }


    }



    @Override
    public void onBind(VolleyError error)
    {
        request.setMessage(ErrorUtils.getErrorMessage(error, context));
        request.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(request);
    }

    @Override
    public void onSyncResult(boolean synctoserver, ResultListener resultListener)
    {
        this.callback = resultListener;
        // The base URL comes from the pref_media_files_url setting, its resource by default. "mkio" and the
        // user code fill the path's two specifiers, in that order.
        String url = app.util.PreferenceHelper.getString2("pref_media_files_url", context.getResources().getString(ResourceIds.fileListBaseUrl), context)
                + String.format(context.getResources().getString(ResourceIds.fileListPath), "mkio", userCode);
        HashMap<String, String> headers = new HashMap<String, String>();


        // This resource token is the only header sent; the version, device, user and institution
        // headers of the other requests are not added here.
        headers.put("x-mkio-token", context.getResources().getString(ResourceIds.mkioToken));

        JsonObjectRequest jsonobjreq = ApiRequests
                .newJsonObjectRequest(false,
                        synctoserver, context, 0, url, headers,
                        request.getBody(), "", this, 5 * 60 * 1000);

        RequestManager.getInstance(context).addToRequestQueue(jsonobjreq, request.getBody().toString());
        request.setRequest(this);

    }

    @Override
    public void onSyncError(ApiEndpoint endpoint)
    {
        request = new StringListResponse();
        // This response type receives the endpoint through setPayload rather than setStatus.
        request.setPayload(endpoint);
    }
}
