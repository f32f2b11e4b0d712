package app.integrity;

// A record restored by StateHolder from its saved JSON text.
public class JsonRecord {
    public final String json;

    public JsonRecord(String json) {
        this.json = json;
    }
}
