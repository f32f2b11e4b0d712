/*
 * Plain location record; address and type start as the text "null", not as null.
 */
package kr.co.dorvanix.corelib.exposure;

public class CGpsData
{

    public double m_dLatitude = 0.0d;
    public double m_dLongitude = 0.0d;

    public String m_sAddress = "null";

    public String m_sType = "null";

}
