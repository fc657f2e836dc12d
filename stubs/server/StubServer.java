// Stand-in for the app's HTTPS server (the /api/... endpoints on port 58016): in-memory, seeded
// from seed.json, TLS from the key store the build makes. Start with main() or StubServer.start().
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.norneria.pupildictation.Entity.BookInfo;
import com.norneria.pupildictation.Entity.BookType;
import com.norneria.pupildictation.Entity.FavoriteInfo;
import com.norneria.pupildictation.Entity.LessonInfo;
import com.norneria.pupildictation.Entity.LessonPracticeInfo;
import com.norneria.pupildictation.Entity.PracticeDetail;
import com.norneria.pupildictation.Entity.PracticeInfo;
import com.norneria.pupildictation.Entity.PracticeMain;
import com.norneria.pupildictation.Entity.PracticeMainStat;
import com.norneria.pupildictation.Entity.PracticeType;
import com.norneria.pupildictation.Entity.PublisherInfo;
import com.norneria.pupildictation.Entity.UserInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final int PORT = 58016;
    static final String CHINESE_BOOK_TYPE = "BA51416B6F264C7EB068FE4DE6AE3AD4";
    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // Request bodies are read with a plain Gson, as the app writes them; replies keep '=' etc.
    static final Gson IN = new Gson();
    static final Gson OUT = new GsonBuilder().disableHtmlEscaping().create();

    static boolean started = false;
    static boolean serving = false;
    static Data db;

    /** Shape of seed.json, and the live store; every request works on it under the class lock. */
    static class Data {
        List<UserInfo> Users = new ArrayList<>();
        List<BookType> BookTypes = new ArrayList<>();
        List<PracticeType> PracticeTypes = new ArrayList<>();
        List<PublisherInfo> Publishers = new ArrayList<>();
        List<BookInfo> Books = new ArrayList<>();
        List<LessonInfo> Lessons = new ArrayList<>();
        List<PracticeInfo> Practices = new ArrayList<>();
        List<FavoriteInfo> Favorites = new ArrayList<>();
        List<PracticeMain> PracticeMains = new ArrayList<>();
        Map<String, String> HanziPinyin = new LinkedHashMap<>();
    }

    static class Reply {
        int status;
        String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** An application-level refusal, answered as 200 with the JSON string "Failed: ...". */
    static class Failed extends RuntimeException {
        Failed(String message) {
            super(message);
        }
    }

    interface Api {
        Reply call(UserInfo me, Map<String, String> q, String body);
    }

    // Paths are matched case-insensitively; every one of these needs Basic auth.
    static final Map<String, Api> APIS = new HashMap<>();

    static {
        APIS.put("/api/booktype/findall", (me, q, b) -> json(sorted(db.BookTypes, t -> t.SortNo)));
        APIS.put("/api/publisherinfo/findall", (me, q, b) -> json(sorted(db.Publishers, p -> (int) p.SortNo)));
        APIS.put("/api/bookinfo/findbyowner", StubServer::findBooks);
        APIS.put("/api/bookinfo/insert", StubServer::insertBook);
        APIS.put("/api/favoriteinfo/insert", StubServer::insertFavorite);
        APIS.put("/api/favoriteinfo/deletebybookanduser", StubServer::deleteFavorite);
        APIS.put("/api/lessoninfo/findbybookguid", StubServer::findLessons);
        APIS.put("/api/lessoninfo/insert", StubServer::insertLesson);
        APIS.put("/api/practiceinfo/findbylessonguid", (me, q, b) -> findPractices(q, false));
        APIS.put("/api/practiceinfo/findbylessonguidandpracticetypeguid", (me, q, b) -> findPractices(q, true));
        APIS.put("/api/practiceinfo/insertallsingle", StubServer::insertPractice);
        APIS.put("/api/hanzipinyin/batchinsert", StubServer::batchInsertPinyin);
        APIS.put("/api/practicedetail/uploadpracticedetail", StubServer::uploadPracticeMain);
        APIS.put("/api/practicedetail/findnewwordsbytime", StubServer::findNewWords);
        APIS.put("/api/practicemain/practicemainstat", StubServer::practiceMainStat);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (!serving) {
            System.err.println("StubServer: port " + PORT + " is already taken by another instance");
            return;
        }
        System.out.println("StubServer: listening on https://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM; returns quietly when another instance holds the port. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            started = true;
            return;
        } catch (IOException e) {
            throw new IllegalStateException("StubServer: cannot open port " + PORT, e);
        }
        try {
            db = load(System.getProperty("stub.seed", "stubs/server/seed.json"));
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext(System.getProperty("stub.keystore", "target/stub-server.jks"))));
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that calls start().
            Thread starter = new Thread(server::start, "stub-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException | GeneralSecurityException | InterruptedException | RuntimeException e) {
            server.stop(0);
            throw new IllegalStateException("StubServer: cannot start: " + e, e);
        }
        started = true;
        serving = true;
    }

    static Data load(String path) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            Data d = IN.fromJson(r, Data.class);
            if (d == null) {
                throw new IOException("empty seed file " + path);
            }
            return d;
        }
    }

    static SSLContext sslContext(String keyStorePath) throws IOException, GeneralSecurityException {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance(new File(keyStorePath), password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        // The JDK's own provider, even when a test has put another TLS provider first.
        Provider jdk = Security.getProvider("SunJSSE");
        SSLContext ctx = (jdk != null) ? SSLContext.getInstance("TLS", jdk) : SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            synchronized (StubServer.class) {
                reply = route(path, q, body, auth);
            }
        } catch (Failed | JsonParseException | IllegalArgumentException | IllegalStateException e) {
            reply = json("Failed: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "");
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        if (reply.status == 401) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"dictation\"");
        }
        if (bytes.length > 0) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(reply.status, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        ex.close();
    }

    static Reply route(String path, Map<String, String> q, String body, String auth) {
        if (path.equals("/api/userinfo/reg")) {
            return register(body);
        }
        if (path.equals("/api/userinfo/login")) {
            return login(q, auth);
        }
        Api api = APIS.get(path);
        if (api == null) {
            return new Reply(404, "");
        }
        UserInfo me = caller(auth);
        if (me == null) {
            return new Reply(401, "");
        }
        return api.call(me, q, body);
    }

    // ---- users ----

    static Reply register(String body) {
        JsonObject o = object(body);
        o.remove("RegTime");
        UserInfo u = IN.fromJson(o, UserInfo.class);
        if (empty(u.LoginName) || empty(u.LoginPwd)) {
            throw new Failed("LoginName and LoginPwd are required");
        }
        if (userByLogin(u.LoginName) != null) {
            return new Reply(200, "User Exist!");
        }
        u.UsersGuid = newGuid();
        u.RegTime = new Date();
        db.Users.add(u);
        return new Reply(200, "OK");
    }

    /** Checks the password of the Basic Authorization header, which must name the user loginName. */
    static Reply login(Map<String, String> q, String auth) {
        UserInfo u = caller(auth);
        if (u != null && u.LoginName.equals(q.get("loginName"))) {
            return json("OK");
        }
        return json("Failed: wrong login name or password");
    }

    /** The user named by a Basic Authorization header, or null for a missing or wrong one. */
    static UserInfo caller(String auth) {
        if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = pair.indexOf(':');
        if (colon < 0) {
            return null;
        }
        UserInfo u = userByLogin(pair.substring(0, colon));
        return (u != null && pair.substring(colon + 1).equals(u.LoginPwd)) ? u : null;
    }

    static UserInfo userByLogin(String loginName) {
        for (UserInfo u : db.Users) {
            if (u.LoginName != null && u.LoginName.equals(loginName)) {
                return u;
            }
        }
        return null;
    }

    static UserInfo userByGuid(String guid) {
        for (UserInfo u : db.Users) {
            if (same(u.UsersGuid, guid)) {
                return u;
            }
        }
        return null;
    }

    // ---- books and favorites ----

    static Reply findBooks(UserInfo me, Map<String, String> q, String body) {
        String owner = q.getOrDefault("owntype", "");
        String bookType = q.get("bookTypeGuid");
        List<BookInfo> books = new ArrayList<>();
        for (BookInfo b : db.Books) {
            if (!empty(bookType) && !same(bookType, b.BookTypeGuid)) {
                continue;
            }
            boolean take;
            if (owner.equalsIgnoreCase("mine")) {
                take = same(me.UsersGuid, b.UserGuid);
            } else if (owner.equalsIgnoreCase("favo")) {
                take = isFavorite(me, b.BookGuid);
            } else if (owner.equalsIgnoreCase("pub")) {
                take = b.PublicOpen == 1;
            } else {
                throw new Failed("owntype must be mine, favo or pub");
            }
            if (take) {
                fillUploader(b);
                books.add(b);
            }
        }
        return json(sorted(books, b -> b.SortNo));
    }

    static void fillUploader(BookInfo b) {
        UserInfo u = userByGuid(b.UserGuid);
        if (u != null) {
            b.UserName = u.UsersName;
            if (empty(b.SchoolName)) {
                b.SchoolName = u.SchoolName;
            }
        }
    }

    static Reply insertBook(UserInfo me, Map<String, String> q, String body) {
        BookInfo b = IN.fromJson(object(body), BookInfo.class);
        if (empty(b.BookName) || empty(b.BookTypeGuid)) {
            throw new Failed("BookName and BookTypeGuid are required");
        }
        b.BookGuid = newGuid();
        b.UserGuid = me.UsersGuid;
        fillUploader(b);
        db.Books.add(b);
        return json("OK");
    }

    static BookInfo bookByGuid(String guid) {
        for (BookInfo b : db.Books) {
            if (same(b.BookGuid, guid)) {
                return b;
            }
        }
        return null;
    }

    static boolean isFavorite(UserInfo me, String bookGuid) {
        for (FavoriteInfo f : db.Favorites) {
            if (same(f.UserGuid, me.UsersGuid) && same(f.BookGuid, bookGuid)) {
                return true;
            }
        }
        return false;
    }

    static Reply insertFavorite(UserInfo me, Map<String, String> q, String body) {
        // The app posts a FavoriteInfo; only its BookGuid matters here.
        JsonElement guid = object(body).get("BookGuid");
        BookInfo book = (guid == null || guid.isJsonNull()) ? null : bookByGuid(guid.getAsString());
        if (book == null) {
            throw new Failed("no such book");
        }
        if (!isFavorite(me, book.BookGuid)) {
            FavoriteInfo f = new FavoriteInfo();
            for (FavoriteInfo other : db.Favorites) {
                f.FavoriteGuid = Math.max(f.FavoriteGuid, other.FavoriteGuid);
            }
            f.FavoriteGuid++;
            f.InDt = new Date();
            f.UserGuid = me.UsersGuid;
            f.BookGuid = book.BookGuid;
            db.Favorites.add(f);
        }
        return json("OK");
    }

    static Reply deleteFavorite(UserInfo me, Map<String, String> q, String body) {
        String bookGuid = q.get("bookGuid");
        db.Favorites.removeIf(f -> same(f.UserGuid, me.UsersGuid) && same(f.BookGuid, bookGuid));
        return json("OK");
    }

    // ---- lessons and practices ----

    static Reply findLessons(UserInfo me, Map<String, String> q, String body) {
        List<LessonInfo> lessons = new ArrayList<>();
        for (LessonInfo l : db.Lessons) {
            if (same(l.BookGuid, q.get("bookGuid"))) {
                lessons.add(l);
            }
        }
        return json(sorted(lessons, l -> l.SortNo));
    }

    static LessonInfo lessonByGuid(String guid) {
        for (LessonInfo l : db.Lessons) {
            if (same(l.LessonGuid, guid)) {
                return l;
            }
        }
        return null;
    }

    static Reply insertLesson(UserInfo me, Map<String, String> q, String body) {
        LessonInfo l = IN.fromJson(object(body), LessonInfo.class);
        if (empty(l.LessonName) || bookByGuid(l.BookGuid) == null) {
            throw new Failed("LessonName and the BookGuid of an existing book are required");
        }
        l.LessonGuid = newGuid();
        l.SortNo = 1;
        for (LessonInfo other : db.Lessons) {
            if (same(other.BookGuid, l.BookGuid)) {
                l.SortNo = Math.max(l.SortNo, other.SortNo + 1);
            }
        }
        db.Lessons.add(l);
        return json("OK");
    }

    static Reply findPractices(Map<String, String> q, boolean byType) {
        List<PracticeInfo> practices = new ArrayList<>();
        for (PracticeInfo p : db.Practices) {
            if (same(p.LessonGuid, q.get("lessonGuid")) && (!byType || same(p.PracticeTypeGuid, q.get("practiceTypeGuid")))) {
                practices.add(p);
            }
        }
        return json(sorted(practices, p -> p.SortNo));
    }

    static Reply insertPractice(UserInfo me, Map<String, String> q, String body) {
        LessonPracticeInfo lp = IN.fromJson(object(body), LessonPracticeInfo.class);
        LessonInfo lesson = lessonByGuid(lp.LessonGuid);
        if (lesson == null || empty(lp.PracticeTypeGuid) || empty(lp.PracticeContent)) {
            throw new Failed("the LessonGuid of an existing lesson, PracticeTypeGuid and PracticeContent are required");
        }
        String bookType = lp.BookTypeGuid;
        if (empty(bookType)) {
            BookInfo book = bookByGuid(lesson.BookGuid);
            bookType = (book != null) ? book.BookTypeGuid : "";
        }
        String content = lp.PracticeContent;
        if (same(bookType, CHINESE_BOOK_TYPE)) {
            Set<String> lost = new LinkedHashSet<>();
            content = withPinyin(content, lost);
            if (!lost.isEmpty()) {
                return json("PYLOST:" + String.join("", lost));
            }
        }
        PracticeInfo p = new PracticeInfo();
        p.PracticeGuid = newGuid();
        p.LessonGuid = lesson.LessonGuid;
        p.PracticeName = lp.PracticeName;
        p.PracticeTypeGuid = lp.PracticeTypeGuid;
        p.PracticeContent = content;
        p.InDt = new SimpleDateFormat(TIME_FORMAT).format(new Date());
        p.SortNo = 1;
        for (PracticeInfo other : db.Practices) {
            if (same(other.LessonGuid, lesson.LessonGuid)) {
                p.SortNo = Math.max(p.SortNo, other.SortNo + 1);
            }
        }
        db.Practices.add(p);
        return json("OK");
    }

    /**
     * "天空，大小" becomes "天空:tiān kōng,大小:dà xiǎo". Characters missing from the table go to
     * lost; an item already written as word:hint is kept as it is.
     */
    static String withPinyin(String content, Set<String> lost) {
        StringBuilder out = new StringBuilder();
        for (String word : content.split("[,，]")) {
            word = word.strip();
            if (word.isEmpty()) {
                continue;
            }
            StringBuilder pinyin = new StringBuilder();
            if (word.indexOf(':') < 0) {
                for (int i = 0; i < word.length(); ) {
                    int cp = word.codePointAt(i);
                    i += Character.charCount(cp);
                    if (Character.isWhitespace(cp)) {
                        continue;
                    }
                    String ch = new String(Character.toChars(cp));
                    String py = db.HanziPinyin.get(ch);
                    if (py == null) {
                        lost.add(ch);
                    } else {
                        pinyin.append(pinyin.length() > 0 ? " " : "").append(py);
                    }
                }
                pinyin.insert(0, ':');
            }
            out.append(out.length() > 0 ? "," : "").append(word).append(pinyin);
        }
        return out.toString();
    }

    static Reply batchInsertPinyin(UserInfo me, Map<String, String> q, String body) {
        int[] hanzi = q.getOrDefault("hz0", "").strip().codePoints().toArray();
        String[] pinyin = q.getOrDefault("py0", "").split(",", -1);
        if (hanzi.length == 0 || hanzi.length != pinyin.length) {
            throw new Failed("hz0 needs one comma-separated pinyin in py0 per character");
        }
        for (String py : pinyin) {
            if (py.isBlank()) {
                throw new Failed("empty pinyin in py0");
            }
        }
        for (int i = 0; i < hanzi.length; i++) {
            db.HanziPinyin.put(new String(Character.toChars(hanzi[i])), pinyin[i].strip());
        }
        return json("OK");
    }

    // ---- practice results ----

    static Reply uploadPracticeMain(UserInfo me, Map<String, String> q, String body) {
        PracticeMain main = IN.fromJson(object(body), PracticeMain.class);
        main.UserGuid = me.UsersGuid;
        main.UsersName = me.UsersName;
        if (empty(main.PracticeMainGuid)) {
            main.PracticeMainGuid = newGuid();
        }
        if (main.DetailList == null) {
            main.DetailList = new ArrayList<>();
        }
        for (PracticeDetail d : main.DetailList) {
            d.PracticeMainGuid = main.PracticeMainGuid;
            if (empty(d.PracticeDetailGuid)) {
                d.PracticeDetailGuid = newGuid();
            }
        }
        // An upload again of the same main replaces the earlier one.
        db.PracticeMains.removeIf(m -> same(m.UserGuid, me.UsersGuid) && same(m.PracticeMainGuid, main.PracticeMainGuid));
        db.PracticeMains.add(main);
        return json("OK");
    }

    static Reply findNewWords(UserInfo me, Map<String, String> q, String body) {
        Date from = time(q, "practiceBeginTime0");
        List<PracticeDetail> details = new ArrayList<>();
        for (PracticeMain m : db.PracticeMains) {
            if (!same(m.UserGuid, me.UsersGuid) || m.PracticeTimeBegin == null || m.PracticeTimeBegin.before(from)
                    || m.DetailList == null) {
                continue;
            }
            for (PracticeDetail d : m.DetailList) {
                if (empty(d.NewWordContent)) {
                    continue;
                }
                String typeName = practiceTypeName(d.PracticeGuid);
                if (typeName != null) {
                    d.PracticeTypeName = typeName;
                }
                details.add(d);
            }
        }
        return json(details);
    }

    static String practiceTypeName(String practiceGuid) {
        for (PracticeInfo p : db.Practices) {
            if (same(p.PracticeGuid, practiceGuid)) {
                for (PracticeType t : db.PracticeTypes) {
                    if (same(t.PracticeTypeGuid, p.PracticeTypeGuid)) {
                        return t.PracticeTypeName;
                    }
                }
            }
        }
        return null;
    }

    static Reply practiceMainStat(UserInfo me, Map<String, String> q, String body) {
        Date from = time(q, "dts");
        Date to = time(q, "dte");
        double scoreSum = 0;
        double minutes = 0;
        int count = 0;
        for (PracticeMain m : db.PracticeMains) {
            if (!same(m.UserGuid, me.UsersGuid) || m.PracticeTimeBegin == null
                    || m.PracticeTimeBegin.before(from) || m.PracticeTimeBegin.after(to)) {
                continue;
            }
            count++;
            scoreSum += m.Score;
            if (m.PracticeTimeEnd != null) {
                minutes += (m.PracticeTimeEnd.getTime() - m.PracticeTimeBegin.getTime()) / 60000.0;
            }
        }
        PracticeMainStat stat = new PracticeMainStat();
        stat.UsersName = me.UsersName;
        stat.ScoreAvg = (count > 0) ? scoreSum / count : 0;
        stat.PracticeTimeTotal = minutes;
        stat.PracticeTimeBeginFrom = q.get("dts");
        stat.PracticeTimeBeginTo = q.get("dte");
        return json(stat);
    }

    // ---- helpers ----

    static Reply json(Object value) {
        return new Reply(200, OUT.toJson(value));
    }

    static <T> List<T> sorted(List<T> list, java.util.function.Function<T, Integer> sortNo) {
        List<T> copy = new ArrayList<>(list);
        copy.sort(Comparator.comparing(sortNo, Comparator.nullsLast(Comparator.naturalOrder())));
        return copy;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw != null) {
            for (String part : raw.split("&")) {
                if (part.isEmpty()) {
                    continue;
                }
                int eq = part.indexOf('=');
                String key = (eq < 0) ? part : part.substring(0, eq);
                String value = (eq < 0) ? "" : part.substring(eq + 1);
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static JsonObject object(String body) {
        JsonElement e = JsonParser.parseString(body);
        if (!e.isJsonObject()) {
            throw new Failed("the request body must be a JSON object");
        }
        return e.getAsJsonObject();
    }

    static Date time(Map<String, String> q, String name) {
        String text = q.get(name);
        if (empty(text)) {
            throw new Failed(name + " is required (" + TIME_FORMAT + ")");
        }
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
        format.setLenient(false);
        try {
            return format.parse(text.strip());
        } catch (ParseException e) {
            throw new Failed(name + " must look like " + TIME_FORMAT);
        }
    }

    static String newGuid() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
    }

    static boolean same(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    static boolean empty(String s) {
        return s == null || s.isBlank();
    }
}
