// Stand-in for the school's web service (WebServiceAndroid.asmx), which can't be had here: a small
// HTTP server on 127.0.0.1 that answers the app's fee and leave calls from school-data.json and from
// what it has recorded. start() points the JVM's http.proxyHost / http.proxyPort at it, so the app
// keeps its own URLs; calls are told apart by the last segment of the path. HTTPS calls reach it through
// https.proxyHost / https.proxyPort: a CONNECT tunnel that ends TLS with a self-signed certificate for the
// school's hosts, which start() makes the JVM trust (javax.net.ssl.trustStore).
package webservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class SchoolWebService {
    public static final String DATA_FILE = "stubs/webservice/school-data.json";

    private static final String STORE_PASSWORD = "school-web-service";
    private static Path keyStore;

    private final HttpServer server;
    private final ServerSocket tunnel;
    private final SSLContext tls;
    private final JsonObject school;
    private final Map<String, int[]> paidByMonth = new HashMap<>();
    private final Map<String, JsonObject> paymentRequests = new HashMap<>();
    private final Map<String, JsonArray> leaveRequests = new HashMap<>();
    private int lastOrder = 0;

    private SchoolWebService(String dataFile) throws IOException {
        try (Reader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            school = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        try (InputStream in = Files.newInputStream(keyStore())) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, STORE_PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** A self-signed certificate for the school's two hosts, made once per run with the JDK's keytool. */
    private static synchronized Path keyStore() throws IOException {
        if (keyStore == null) {
            Path store = Files.createTempDirectory("school-web-service").resolve("tls.p12");
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", store.toString(), "-storepass", STORE_PASSWORD, "-alias", "school",
                    "-keyalg", "EC", "-validity", "2", "-dname", "CN=school web service stand-in",
                    "-ext", "SAN=dns:fees.school.example,dns:portal.schoolhost.example").inheritIO().start();
            try {
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            keyStore = store;
        }
        return keyStore;
    }

    public static SchoolWebService start() throws IOException {
        SchoolWebService service = new SchoolWebService(DATA_FILE);
        service.server.start();
        daemon(service::acceptTunnels);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(service.tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", keyStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        return service;
    }

    public void stop() throws IOException {
        server.stop(0);
        tunnel.close();
        for (String property : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
                "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword"}) {
            System.clearProperty(property);
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> serveTunnel(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Answers a CONNECT, ends its TLS and passes what it carries to the HTTP server and back. */
    private void serveTunnel(Socket client) {
        try {
            BufferedReader connect = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            String origin = "https://" + connect.readLine().split(" ")[1];
            while (!connect.readLine().isEmpty()) {
                // the CONNECT request's headers end with an empty line
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, "127.0.0.1", client.getPort(), true);
            secure.setUseClientMode(false);
            Socket plain = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
            daemon(() -> passAnswers(plain, secure));
            passRequests(secure, plain, origin);
        } catch (IOException | RuntimeException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Passes the app's GET requests on with their target in the absolute form that a proxy is sent. */
    private static void passRequests(Socket from, Socket to, String origin) {
        try (from; to) {
            BufferedReader in = new BufferedReader(new InputStreamReader(from.getInputStream(), StandardCharsets.ISO_8859_1));
            Writer out = new OutputStreamWriter(to.getOutputStream(), StandardCharsets.ISO_8859_1);
            boolean requestLine = true;
            for (String line; (line = in.readLine()) != null; requestLine = line.isEmpty()) {
                out.write((requestLine ? line.replaceFirst(" /", " " + origin + "/") : line) + "\r\n");
                if (line.isEmpty()) {
                    out.flush();
                }
            }
        } catch (IOException closed) {
            // either side has closed: so are both now
        }
    }

    private static void passAnswers(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException closed) {
            // either side has closed: so are both now
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        JsonObject answer;
        int status = 200;
        try {
            answer = answer(call, query);
        } catch (RuntimeException e) {
            answer = message(e.getMessage());
            status = 400;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String call, Map<String, String> query) {
        String studentId = query.getOrDefault("StudentId", "");
        JsonObject student = school.getAsJsonObject("Students").getAsJsonObject(studentId);
        switch (call) {
            case "LeaveRequest_Form":
                return leaveRequest(student, studentId, query);
            case "GetLeave_Result":
                JsonObject leaves = new JsonObject();
                leaves.add("DisplayList", leaveRequests.getOrDefault(studentId, new JsonArray()));
                return leaves;
            case "userinsertupdate_StudentFee_PaymentRequest":
                return paymentRequest(student, query);
        }
        if (student == null) {
            throw new IllegalArgumentException("Student not found");
        }
        int[] paid = paidByMonth.computeIfAbsent(studentId, id -> new int[12]);
        int fee = student.get("MonthlyFee").getAsInt(), waiver = student.get("FeeMafi").getAsInt();
        int billed = student.get("MonthsBilled").getAsInt();
        JsonObject answer = new JsonObject();
        switch (call) {
            case "GetFeeTotal":
                int totalRemain = 0;
                for (int month = 1; month <= billed; month++) {
                    totalRemain += fee - waiver - paid[month - 1];
                }
                answer.addProperty("TotalRemain", totalRemain);
                answer.add("MinFee_Amount", student.get("MinFee_Amount"));
                answer.add("monthwisefeesonoff", student.get("monthwisefeesonoff"));
                return answer;
            case "UserDisplay_StudentFee_Month":
                JsonArray months = new JsonArray();
                for (int month = 1; month <= billed; month++) {
                    if (fee - waiver - paid[month - 1] > 0) {
                        JsonObject item = new JsonObject();
                        item.addProperty("MonthID", month);
                        item.add("MonthName", school.getAsJsonArray("Months").get(month - 1));
                        item.addProperty("From_Select", months.size() == 0 ? "1" : "0");
                        months.add(item);
                    }
                }
                answer.add("DisplayList", months);
                return answer;
            case "UserDisplay_StudentFee_PaymentSetup":
                String key = school.get("ApiKey").getAsString().replace("-", "|");
                String wrapped = randomLetters() + key + randomLetters();
                answer.addProperty("API_KEY", Base64.getEncoder().encodeToString(wrapped.getBytes(StandardCharsets.UTF_8)));
                return answer;
            case "UserDisplay_StudentFee_Amount":
                int from = Integer.parseInt(query.get("From_Month")), to = Integer.parseInt(query.get("To_Month"));
                int totalFee = 0, debitFee = 0, feeMafi = 0;
                for (int month = from; month <= to; month++) {
                    totalFee += fee;
                    if (fee - waiver - paid[month - 1] > 0) {
                        debitFee += fee - paid[month - 1];
                        feeMafi += waiver;
                    }
                }
                answer.addProperty("TotalFee", totalFee);
                // A To month before the From month: a due below the waiver makes the app ask for a proper month.
                answer.addProperty("DebitFee", to < from ? -1 : debitFee);
                answer.addProperty("FeeMafi", feeMafi);
                answer.addProperty("Orderid", "ORD" + studentId + "-" + (++lastOrder));
                return answer;
        }
        throw new IllegalArgumentException("Unknown call " + call);
    }

    /** Registers a payment request, or, given its Id and a transaction_id, records the payment on its months. */
    private JsonObject paymentRequest(JsonObject student, Map<String, String> query) {
        String id = query.getOrDefault("Id", "");
        JsonObject answer;
        if (id.isEmpty()) {
            if (student == null) {
                return message("Student not found");
            }
            id = String.valueOf(paymentRequests.size() + 1);
            JsonObject request = new JsonObject();
            for (String name : new String[]{"StudentId", "orderId", "From_Month", "To_Month", "DebitFee"}) {
                request.addProperty(name, query.get(name));
            }
            paymentRequests.put(id, request);
            answer = message("Success");
        } else {
            JsonObject request = paymentRequests.get(id);
            String transactionId = query.getOrDefault("transaction_id", "");
            if (request == null || transactionId.isEmpty() || request.has("transaction_id")) {
                answer = message(request == null ? "Request not found" : "Payment not recorded");
            } else {
                request.addProperty("transaction_id", transactionId);
                String studentId = request.get("StudentId").getAsString();
                JsonObject payer = school.getAsJsonObject("Students").getAsJsonObject(studentId);
                int perMonth = payer.get("MonthlyFee").getAsInt() - payer.get("FeeMafi").getAsInt();
                int[] paid = paidByMonth.computeIfAbsent(studentId, key -> new int[12]);
                int amount = request.get("DebitFee").getAsInt();
                for (int month = request.get("From_Month").getAsInt(); month <= request.get("To_Month").getAsInt(); month++) {
                    int share = Math.min(amount, perMonth - paid[month - 1]);
                    paid[month - 1] += share;
                    amount -= share;
                }
                answer = message("Success");
            }
        }
        answer.addProperty("Id", id);
        return answer;
    }

    private JsonObject leaveRequest(JsonObject student, String studentId, Map<String, String> query) {
        if (student == null) {
            return message("Student not found");
        }
        for (String field : new String[]{"FromDate", "ToDate", "Reason"}) {
            if (query.getOrDefault(field, "").trim().isEmpty()) {
                return message(field + " is missing");
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        format.setLenient(false);
        Date fromDate, toDate;
        try {
            fromDate = format.parse(query.get("FromDate"));
            toDate = format.parse(query.get("ToDate"));
        } catch (ParseException e) {
            return message("Dates must be dd/mm/yyyy");
        }
        if (toDate.before(fromDate)) {
            return message("To date is before From date");
        }
        JsonObject leave = new JsonObject();
        for (String field : new String[]{"FromDate", "ToDate", "Reason"}) {
            leave.addProperty(field, query.get(field));
        }
        leave.addProperty("Status", "Pending");
        leaveRequests.computeIfAbsent(studentId, id -> new JsonArray()).add(leave);
        return message("Success");
    }

    private static JsonObject message(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Msg", msg);
        return answer;
    }

    private static String randomLetters() {
        Random random = new Random();
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            letters.append((char) ('A' + random.nextInt(26)));
        }
        return letters.toString();
    }
}
