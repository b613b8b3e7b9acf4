/*
 * Thrift server arguments with a name, a default thread count of 20 and an entry list; the
 * superclass gets a null transport.
 */
package app.worker;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.server.TServer;

public final class ServerConfig extends TServer.AbstractServerArgs
{
    public String name = "Unnamed";
    public int threadCount = 20;
    public final List entries;

    public ServerConfig(ArrayList entries)
    {
        super(null);
        this.entries = entries;
    }
}
