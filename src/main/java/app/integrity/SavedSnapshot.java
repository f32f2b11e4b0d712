package app.integrity;

import java.io.Serializable;

// The state that StateHolder restores from a Bundle; its fields are read by reflection under hidden names.
public class SavedSnapshot implements Serializable {
}
