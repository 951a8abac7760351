package launcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the part of the login WebView, which loads nothing under Robolectric: it fetches the login
 * form that the app asked its WebView to load, posts the user's answer the way the form would, and
 * returns the URL the OAuth server redirects to (the app's callback with the code, or an error).
 */
public final class LoginHost {

    private static final Pattern HIDDEN_INPUT =
            Pattern.compile("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\">");
    private static final Pattern FORM_ACTION = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\">");

    public enum Answer {
        /** Sign in and allow what the app asks for. */
        GRANT,
        /** Sign in, but leave "Allow the app to change files" unticked. */
        GRANT_READ_ONLY,
        /** Press Cancel on the login page. */
        DENY
    }

    private LoginHost() {
    }

    /**
     * The redirect that the login page answers with: the app's callback URL, or null when the
     * page comes back instead (e.g. a wrong password); then {@link #lastPage} holds it.
     */
    public static String answer(String loginUrl, String user, String password, Answer answer) throws IOException {
        String form = read(open(loginUrl));
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher hidden = HIDDEN_INPUT.matcher(form);
        while (hidden.find()) {
            fields.put(unescape(hidden.group(1)), unescape(hidden.group(2)));
        }
        fields.put("username", user);
        fields.put("password", password);
        if (answer == Answer.GRANT && form.contains("name=\"write\"")) {
            fields.put("write", "yes");
        }
        fields.put("action", answer == Answer.DENY ? "deny" : "grant");

        Matcher action = FORM_ACTION.matcher(form);
        URL target = new URL(new URL(loginUrl), action.find() ? unescape(action.group(1)) : "");
        HttpURLConnection post = (HttpURLConnection) target.openConnection();
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(encode(fields).getBytes(StandardCharsets.UTF_8));
        }
        int status = post.getResponseCode();
        if (status / 100 == 3) {
            return post.getHeaderField("Location");
        }
        lastPage = read(post);
        return null;
    }

    /** The page the last answer() got back instead of a redirect. */
    public static String lastPage;

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }

    private static String encode(Map<String, String> fields) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8))
                    .append('=')
                    .append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
        }
        return body.toString();
    }

    private static String unescape(String html) {
        return html.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
