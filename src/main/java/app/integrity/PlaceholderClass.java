package app.integrity;

public class PlaceholderClass {
}
