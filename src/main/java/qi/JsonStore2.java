package qi;

// The store type that zi holds; nothing in the project reads into it.
public class JsonStore2 {
}
