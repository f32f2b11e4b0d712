/*
 * Picks a transport by class name at construction and forwards every interface call to it. Callers
 * use one object whatever the transport. If loading fails, every call reports -1, or null for the
 * response, instead of throwing.
 */
package kr.co.dorvanix.coremis.core.network.sync;

import android.content.Context;

public class SyncManager implements ISyncManager {

    /**
     * Delegate created by initSync. It stays null when the class cannot be found or instantiated,
     * which every forwarding method checks first.
     */
    public ISyncManager mInterface = null;

    public SyncManager(Context context, String cls_name) {
        initSync(cls_name);
    }

    private void initSync(String cls_name) {

        Class<?> cls = null;

        try {
            // Resolves the name inside the comm subpackage, so "SyncHttp" loads
            // kr.co.dorvanix.coremis.core.network.sync.comm.SyncHttp. The class needs a public
            // no-argument constructor for newInstance below.
            cls = Class.forName(getClass().getPackage().getName() + ".comm." + cls_name);
        } catch (Exception e) {
            e.printStackTrace();
            cls = null;
        }

        if(cls != null) {

            try {
                mInterface = (ISyncManager)cls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int connect(String host_addr, String secure_addr) {

        if(mInterface == null)
            return -1;

        return mInterface.connect(host_addr, secure_addr);
    }

    public int connect(String protocol, String host_addr, String port, String method, String secure_addr) {
        if(mInterface == null)
            return -1;

        return mInterface.connect(protocol, host_addr, port, method, secure_addr);
    }

    public int send(String data) {

        if(mInterface == null)
            return -1;

        return mInterface.send(data);
    }

    public int recv() {

        if(mInterface == null)
            return -1;

        return mInterface.recv();
    }

    public int close() {

        if(mInterface == null)
            return  -1;

        return mInterface.close();
    }

    public String getRespPayload() {

        if(mInterface == null)
            return null;

        return mInterface.getRespPayload();
    }
}
