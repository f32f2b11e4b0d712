package app.integrity;

public abstract class CipherBase  {
}
