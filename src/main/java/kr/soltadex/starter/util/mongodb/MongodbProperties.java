package kr.soltadex.starter.util.mongodb;

import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * MongoDB connection settings, bound from the "mongodb" prefix.
 */
@Getter
@Setter
@ConfigurationProperties(prefix = "mongodb")
public class MongodbProperties {

    /** Comma-separated hosts, all on the same port. */
    private String host;

    /**
     * Default port, applied to every host in the comma-separated host list.
     */
    private int port = 27017;

    private String username;

    private String password;

    /** The database the user is authenticated against. */
    private String defaultDataBase;

    /** The database the template works in. */
    private String database;

    private int socketTimeOut = 0;

    private int maxWaitTime = 120000;

    /**
     * Plain int settings; each is used exactly as configured, with no range check here.
     */
    private int threadsAllowedToBlockForConnectionMultiplier = 5;

    private int connectTimeout = 10000;

    private int heartbeatConnectTimeout = 20000;

    private boolean socketKeepAlive = true;

    private int maxConnectionsPerHost = 100;

    private int minConnectionsPerHost = 0;
}
