package it.mce_2018.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import it.mce_2018.R;
import it.mce_2018.base.BaseSharedPreferences;
import it.mce_2018.base.CallableArrayList;
import it.mce_2018.base.CallableHashMap;
import it.mce_2018.model.FacebookPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * The calls to the data API and to the posts service, made with Ion. Each takes a success
 * callable, which receives the answer, and a failure callable, which runs instead on any error,
 * a status other than 2xx included. Both run on the main thread.
 */
public class ApiWebServices {

    private static final String TAG = ApiWebServices.class.getSimpleName();
    private static final String POSTS_PAGE = "MCEMostraConvegnoExpocomfort/posts";

    private final Context mContext;
    private final String mApiUrl;
    private final String mPostsUrl;

    public ApiWebServices(Context context) {
        mContext = context;
        mApiUrl = context.getString(R.string.api_base_url);
        mPostsUrl = context.getString(R.string.posts_base_url);
    }

    /**
     * Asks which data sets changed since the last update; the success callable gets the answer's
     * objects, each naming a set in WS_Url. Before the first update it asks for every set.
     */
    public void checkUpdates(final CallableArrayList funcOK, Callable funcNotOK) {
        String lastUpdate = new BaseSharedPreferences(mContext).getLastUpdate();
        String url = mApiUrl + "CheckUpdates" + (lastUpdate.isEmpty() ? "" : "?date=" + lastUpdate);
        Ion.with(mContext).load(url).asJsonArray().withResponse()
                .setCallback(new Answer<JsonArray>(funcNotOK) {
                    @Override
                    Callable accept(JsonArray result) {
                        ArrayList<JsonObject> list = new ArrayList<>();
                        for (JsonElement element : result) {
                            list.add(element.getAsJsonObject());
                        }
                        funcOK.setArray(list);
                        return funcOK;
                    }
                });
    }

    /** The exhibitors; "response" is a JsonArray. */
    public void getEspositoriAsArray(final CallableHashMap funcOK, Callable funcNotOK) {
        Ion.with(mContext).load(mApiUrl + "Espositori").asJsonArray().withResponse()
                .setCallback(new Answer<JsonArray>(funcNotOK) {
                    @Override
                    Callable accept(JsonArray result) {
                        return respond(funcOK, result);
                    }
                });
    }

    /** The halls; "response" is the body as text, as for the three calls below. */
    public void getPadiglioni(CallableHashMap funcOK, Callable funcNotOK) {
        getText("Mapimages", funcOK, funcNotOK);
    }

    public void getMacroMerceologie(CallableHashMap funcOK, Callable funcNotOK) {
        getText("MacroMerceologie", funcOK, funcNotOK);
    }

    public void getEvents(CallableHashMap funcOK, Callable funcNotOK) {
        getText("Eventi", funcOK, funcNotOK);
    }

    public void getConvegni(CallableHashMap funcOK, Callable funcNotOK) {
        getText("Convegni", funcOK, funcNotOK);
    }

    /** The page's posts: the answer's "data" array, as FacebookPost objects. */
    public void getFacebookPosts(final CallableArrayList funcOK, Callable funcNotOK) {
        Ion.with(mContext).load(mPostsUrl + POSTS_PAGE).asJsonObject().withResponse()
                .setCallback(new Answer<JsonObject>(funcNotOK) {
                    @Override
                    Callable accept(JsonObject result) {
                        ArrayList<FacebookPost> posts = new Gson().fromJson(result.getAsJsonArray("data"),
                                new TypeToken<ArrayList<FacebookPost>>() {
                                }.getType());
                        funcOK.setArray(posts);
                        return funcOK;
                    }
                });
    }

    private void getText(String service, final CallableHashMap funcOK, Callable funcNotOK) {
        Ion.with(mContext).load(mApiUrl + service).asString().withResponse()
                .setCallback(new Answer<String>(funcNotOK) {
                    @Override
                    Callable accept(String result) {
                        return respond(funcOK, result);
                    }
                });
    }

    private static Callable respond(CallableHashMap funcOK, Object response) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("response", response);
        funcOK.setHashMap(map);
        return funcOK;
    }

    /**
     * Hands a 2xx answer to accept, which gives the success callable with its value set; an
     * error, another status or an answer that accept can't read runs the failure callable, as
     * does a success callable that throws.
     */
    private abstract static class Answer<T> implements FutureCallback<Response<T>> {

        private final Callable mFuncNotOK;

        Answer(Callable funcNotOK) {
            mFuncNotOK = funcNotOK;
        }

        abstract Callable accept(T result);

        @Override
        public void onCompleted(Exception e, Response<T> response) {
            Callable next = mFuncNotOK;
            if (e == null && response.getHeaders().code() / 100 == 2) {
                try {
                    next = accept(response.getResult());
                } catch (RuntimeException unreadable) {
                    e = unreadable;
                }
            }
            if (next == mFuncNotOK) {
                Log.e(TAG, "call failed: " + (e != null ? e : "status " + response.getHeaders().code()));
            }
            try {
                next.call();
            } catch (Exception callbackError) {
                Log.e(TAG, "callback failed", callbackError);
                if (next != mFuncNotOK) {
                    // A success callable that can't use the answer ends as a failed call does.
                    onCompleted(callbackError, null);
                }
            }
        }
    }
}
