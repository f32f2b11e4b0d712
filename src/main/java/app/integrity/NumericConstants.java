package app.integrity;

public class NumericConstants {

    public static double zeroValue=0.0;

}
