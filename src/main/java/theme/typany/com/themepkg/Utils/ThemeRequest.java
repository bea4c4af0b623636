/*
 * Volley GET whose body is decoded with the response's charset, falling back to UTF-8, and parsed
 * by Gson off the main thread; deliverResponse then hands the list to the listener, by default on
 * the main thread.
 */
package theme.typany.com.themepkg.Utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

import theme.typany.com.themepkg.model.ThemeInfo;

/**
 * GETs the suggested themes: a JSON array of objects keyed by ThemeInfo's field names. Any other
 * body is a ParseError. The state is the request's tag.
 */
public final class ThemeRequest extends Request<List<ThemeInfo>> {

    private final Response.Listener<List<ThemeInfo>> listener;

    public ThemeRequest(ThemeState state, String url, Response.Listener<List<ThemeInfo>> listener,
                        Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        // Tagging with the state lets a RequestQueue cancel every request for that state with
        // cancelAll(state).
        setTag(state);
    }

    @Override
    protected Response<List<ThemeInfo>> parseNetworkResponse(NetworkResponse response) {
        try {
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            List<ThemeInfo> themes = new Gson().fromJson(body, new TypeToken<List<ThemeInfo>>() { }.getType());
            // Gson returns null for an empty body or a literal null, which becomes a ParseError
            // rather than an empty list.
            if (themes == null) {
                return Response.error(new ParseError(response));
            }
            // parseCacheHeaders lets Volley's cache follow the server's caching headers.
            return Response.success(themes, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonParseException | UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(List<ThemeInfo> themes) {
        listener.onResponse(themes);
    }
}
