/*
 * Wraps one MongoDB connection for the program: a client, a Spring MongoTemplate and its factory
 * are built lazily once and kept in static fields, so every instance shares them, and the settings
 * of whichever instance builds them first are the ones used. Data methods go through getCollection
 * or getMongoTemplate, which build the chain of client, then factory, then template on first use,
 * and then run driver calls on a named collection. The Map-based methods return booleans or lists
 * of maps. The BasicDBObject-based ones return fastjson objects and throw CommonException on empty
 * input. Static helpers build paging, sorting and range filters for callers.
 */
package kr.soltadex.starter.util.mongodb;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ReadPreference;
import com.mongodb.ServerAddress;
import com.mongodb.WriteResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kr.soltadex.common.exception.CommonException;
import kr.soltadex.common.util.StringUtils;
import kr.soltadex.starter.util.converter.BigDecimalToDecimal128Convert;
import kr.soltadex.starter.util.converter.Decimal128ToBigDecimalConvert;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.collections.map.HashedMap;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.mongodb.MongoDbFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoDbFactory;
import org.springframework.data.mongodb.core.convert.CustomConversions;
import org.springframework.data.mongodb.core.convert.DefaultMongoTypeMapper;
import org.springframework.data.mongodb.core.convert.MappingMongoConverter;
import org.springframework.data.mongodb.core.mapping.MongoMappingContext;

@Setter
@Getter
@EqualsAndHashCode
@ToString
public class MongodbClient {

    private static final Logger log = LogManager.getLogger(MongodbClient.class);

    /**
     * Shared by every instance and guarded by the lock on MongoClient.class; volatile so a thread
     * that skips the lock after a non-null check sees a fully built client.
     */
    private static volatile MongoClient mongoClient;

    /**
     * Guarded by the lock on MongoTemplate.class, which is taken before the client lock whenever
     * both are held; keep that order so two threads never wait on each other's lock.
     */
    private static volatile MongoTemplate mongoTemplate;

    /**
     * Set only inside the template lock, once, from the shared client and the database named in
     * the properties.
     */
    private static volatile MongoDbFactory mongoDbFactory;

    /**
     * Must be set before the first connection is built; after that, changing it has no effect on
     * the shared client or template.
     */
    private MongodbProperties mongodbProperties;

    /**
     * Returns the cursor with skip, limit and sort applied; a negative page_num, or a page_size of
     * zero or less, leaves paging off, so the whole result is read.
     */
    public static DBCursor sortAndPage(DBCursor dbCursor, int page_num, int page_size, String sort_key, int sort_type){
        if(page_num >= 0 && page_size > 0) {
            // Skip is (page_num-1)*page_size, so page_num is 1-based: page 3 of size 20 skips 40.
            // A page_num of 0 reads the first page too.
            dbCursor = dbCursor.skip(Math.max(page_num-1, 0)*page_size).limit(page_size);
        }
        // sort_type is passed as is as the direction, in MongoDB 1 for ascending and -1 for
        // descending; a null or empty key leaves the order to the server.
        if(null != sort_key && !sort_key.equals("")) {
            BasicDBObject sort_obj = new BasicDBObject(sort_key,sort_type);
            dbCursor = dbCursor.sort(sort_obj);
        }
        return dbCursor;
    }

    /**
     * Builds {date_field: {$gte: start_time, $lte: end_time}}, inclusive at both ends; the bounds
     * stay strings, so with start "a" and end "c" the values "a", "b" and "c" all match.
     */
    public static BasicDBObject rangeQuery(String date_field,String start_time,String end_time){
        BasicDBObject rangeQuery = new BasicDBObject();
        Map map = new HashedMap();
        map.put("$gte",start_time);
        map.put("$lte",end_time);
        rangeQuery.put(date_field,map);
        return rangeQuery;
    }

    /**
     * Builds the shared client once with double-checked locking; getMongoClientV2 runs the same
     * steps under the same lock, so whichever runs first creates the one client and the other
     * returns it.
     */
    public MongoClient getMongoClient() {
        if (mongoClient == null) {
            synchronized (MongoClient.class) {
                if (mongoClient == null) {
                    // the password is left out of the logged settings
                    JSONObject loggedProperties = JSONObject.parseObject(JSON.toJSONString(mongodbProperties));
                    if (loggedProperties != null) {
                        loggedProperties.remove("password");
                    }
                    log.info("mongoClient创建连接" + loggedProperties);
                    List<ServerAddress> seedList = new ArrayList();
                    // Each comma-separated host gets the same port, so hosts "h1,h2" with port
                    // 27017 give two seeds, h1:27017 and h2:27017; entries are not trimmed.
                    String[] hosts = mongodbProperties.getHost().split(",");
                    for (int i = 0; i < hosts.length; i++) {
                        seedList.add(new ServerAddress(hosts[i], mongodbProperties.getPort()));
                    }
                    List<MongoCredential> credentialList = new ArrayList();
                    // The credential is checked against the default database from the properties,
                    // which can differ from the database the factory later opens.
                    credentialList.add(MongoCredential.createScramSha1Credential(mongodbProperties.getUsername(),
                            mongodbProperties.getDefaultDataBase(), mongodbProperties.getPassword().toCharArray()));
                    // Reads go to a secondary when one is available and fall back to the primary,
                    // so reads can lag behind recent writes.
                    ReadPreference preference = ReadPreference.secondaryPreferred();
                    // The idle time is fixed at 6000 ms here rather than taken from the
                    // properties; all other limits come from mongodbProperties.
                    MongoClientOptions options = MongoClientOptions.builder()
                            .socketTimeout(mongodbProperties.getSocketTimeOut())
                            .maxWaitTime(mongodbProperties.getMaxWaitTime())
                            .threadsAllowedToBlockForConnectionMultiplier(mongodbProperties.getThreadsAllowedToBlockForConnectionMultiplier())
                            .connectTimeout(mongodbProperties.getConnectTimeout())
                            .heartbeatConnectTimeout(mongodbProperties.getHeartbeatConnectTimeout())
                            .socketKeepAlive(mongodbProperties.isSocketKeepAlive())
                            .connectionsPerHost(mongodbProperties.getMaxConnectionsPerHost())
                            .minConnectionsPerHost(mongodbProperties.getMinConnectionsPerHost())
                            .maxConnectionIdleTime(6000)
                            .readPreference(preference)
                            .build();
                    // Assigned only after all options are built, so other threads see either null
                    // or a complete client.
                    mongoClient = new MongoClient(seedList, credentialList, options);
                }
            }
        }
        return mongoClient;
    }

    /**
     * Same build as getMongoClient; this is the one the template builders call.
     */
    public MongoClient getMongoClientV2() {
        if (mongoClient == null) {
            synchronized (MongoClient.class) {
                if (mongoClient == null) {
                    // the password is left out of the logged settings
                    JSONObject loggedProperties = JSONObject.parseObject(JSON.toJSONString(mongodbProperties));
                    if (loggedProperties != null) {
                        loggedProperties.remove("password");
                    }
                    log.info("mongoClient创建连接" + loggedProperties);
                    List<ServerAddress> seedList = new ArrayList();
                    String[] hosts = mongodbProperties.getHost().split(",");
                    for (int i = 0; i < hosts.length; i++) {
                        seedList.add(new ServerAddress(hosts[i], mongodbProperties.getPort()));
                    }
                    ReadPreference readPreference = ReadPreference.secondaryPreferred();
                    List<MongoCredential> credentialList = new ArrayList();
                    credentialList.add(MongoCredential.createScramSha1Credential(mongodbProperties.getUsername(),
                            mongodbProperties.getDefaultDataBase(), mongodbProperties.getPassword().toCharArray()));
                    MongoClientOptions options = MongoClientOptions.builder()
                            .socketTimeout(mongodbProperties.getSocketTimeOut())
                            .maxWaitTime(mongodbProperties.getMaxWaitTime())
                            .threadsAllowedToBlockForConnectionMultiplier(mongodbProperties.getThreadsAllowedToBlockForConnectionMultiplier())
                            .connectTimeout(mongodbProperties.getConnectTimeout())
                            .heartbeatConnectTimeout(mongodbProperties.getHeartbeatConnectTimeout())
                            .socketKeepAlive(mongodbProperties.isSocketKeepAlive())
                            .connectionsPerHost(mongodbProperties.getMaxConnectionsPerHost())
                            .minConnectionsPerHost(mongodbProperties.getMinConnectionsPerHost())
                            .maxConnectionIdleTime(6000)
                            .readPreference(readPreference)
                            .build();
                    mongoClient = new MongoClient(seedList, credentialList, options);
                }
            }
        }
        return mongoClient;
    }

    //创建连接
    public MongoTemplate getMongoTemplate() {
        // The factory and the template are built once, under the same lock as getMongoTemplatev2;
        // the client itself is guarded inside getMongoClientV2. A failure reaches the caller.
        if (mongoTemplate == null) {
            synchronized (MongoTemplate.class) {
                // Logged by each thread that found the template null, including a thread that then
                // waits and finds it already built.
                log.info("getMongoTemplate创建连接");
                try {
                    // Calling getMongoClientV2 here takes the client lock while the template lock
                    // is held.
                    if (mongoClient == null) {
                        mongoClient = getMongoClientV2();
                    }
                    if (mongoDbFactory == null) {
                        mongoDbFactory = new SimpleMongoDbFactory(mongoClient, mongodbProperties.getDatabase());
                    }
                    if (mongoTemplate == null) {
                        MappingMongoConverter mongoConverter = newMongoConverter(mongoDbFactory);
                        // A type mapper with a null key writes no type-hint field into saved
                        // documents, and reads map by the requested class alone.
                        mongoConverter.setTypeMapper(new DefaultMongoTypeMapper(null));
                        mongoTemplate = new MongoTemplate(mongoDbFactory, mongoConverter);
                    }
                } catch (Exception e) {
                    log.error(e.getMessage());
                    throw e;
                }
            }
        }
        return mongoTemplate;
    }

    //创建连接
    public MongoTemplate getMongoTemplatev2() {
        // Same build as getMongoTemplate but without the log line or the catch, so a failure
        // reaches the caller unlogged.
        if (mongoTemplate == null) {
            // The template is checked again under the lock, so a thread that waited on it keeps the
            // template that another thread has just set.
            synchronized (MongoTemplate.class) {
                if (mongoClient == null) {
                    mongoClient = getMongoClientV2();
                }
                if (mongoDbFactory == null) {
                    mongoDbFactory = new SimpleMongoDbFactory(mongoClient, mongodbProperties.getDatabase());
                }
                if (mongoTemplate == null) {
                    MappingMongoConverter mongoConverter = newMongoConverter(mongoDbFactory);
                    mongoConverter.setTypeMapper(new DefaultMongoTypeMapper(null));
                    mongoTemplate = new MongoTemplate(mongoDbFactory, mongoConverter);
                }
            }
        }
        return mongoTemplate;
    }

    /**
     * The converter of both template builders: BigDecimal is written as Decimal128 and read back.
     */
    private static MappingMongoConverter newMongoConverter(MongoDbFactory mongoDbFactory) {
        CustomConversions conversions = new CustomConversions(Arrays.asList(new BigDecimalToDecimal128Convert(), new Decimal128ToBigDecimalConvert()));
        MongoMappingContext mappingContext = new MongoMappingContext();
        // The simple type holder comes from the conversions, so the mapping context treats the
        // converted types as plain values rather than as entities to map field by field.
        mappingContext.setSimpleTypeHolder(conversions.getSimpleTypeHolder());
        MappingMongoConverter mongoConverter = new MappingMongoConverter(mongoDbFactory, mappingContext);
        mongoConverter.setCustomConversions(conversions);
        // Applies the custom conversions to the converter; it runs before the converter is handed
        // to a template.
        mongoConverter.afterPropertiesSet();
        return mongoConverter;
    }

    /**
     * A template or collection failure is logged and reaches the insert, delete, update and query
     * methods as it is.
     */
    private DBCollection getCollection(String collectionName) {
        try {
            return getMongoTemplate().getCollection(collectionName);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw e;
        }
    }

    /**
     * The map becomes the whole document; the driver adds an _id when the map has none.
     */
    public boolean insert(String collectionName, Map info) {
        WriteResult wr = getCollection(collectionName).insert(new BasicDBObject(info));
        // getN() is always 0 for an insert, so success is the server's acknowledgement.
        return wr.wasAcknowledged();
    }

    public boolean delete(String collectionName, Map info) {
        BasicDBObject delObj = new BasicDBObject();
        delObj.putAll(info);
        // An empty map gives an empty filter, which matches and removes every document in the
        // collection; true means at least one document was removed.
        WriteResult wr = getCollection(collectionName).remove(delObj);
        return wr.getN() > 0;
    }

    public boolean update(String collectionName, Map newMap, Map oldMap) {
        BasicDBObject newObj = new BasicDBObject();
        BasicDBObject oldObj = new BasicDBObject();
        newObj.putAll(newMap);
        oldObj.putAll(oldMap);
        // With no $ operators in newMap, the first document matching oldMap is replaced whole by
        // newMap; there is no upsert and at most one document changes, so true means one matched.
        WriteResult wr = getCollection(collectionName).update(oldObj, newObj);
        return wr.getN() > 0;
    }

    /**
     * Returns each document as a plain Map with _id left in its driver type; an empty map lists
     * the whole collection.
     */
    public List query(String collectionName, Map keyMap) {
        BasicDBObject ref = new BasicDBObject();
        ref.putAll(keyMap);
        DBCursor dbCursor = getCollection(collectionName).find(ref);
        return DBCursorToList(dbCursor);
    }

    /**
     * Passes the filter as is, but documents come back as fastjson objects parsed from the
     * driver's JSON text.
     */
    public JSONArray query(String collectionName, BasicDBObject keyMap) {
        DBCursor dbCursor = getCollection(collectionName).find(keyMap);
        return disposeDBCursor(dbCursor);
    }

    /**
     * For example, page_num 2, page_size 10, sort_key "time" and sort_type -1 read documents 11 to
     * 20 in descending order of time.
     */
    public JSONArray query(String collectionName, BasicDBObject keyMap,int page_num, int page_size, String sort_key, int sort_type) {
        DBCursor dbCursor = getCollection(collectionName).find(keyMap);
        dbCursor = sortAndPage(dbCursor,page_num,page_size,sort_key,sort_type);
        return disposeDBCursor(dbCursor);
    }

    /**
     * Drains the cursor fully into memory, so an unpaged query loads every match.
     */
    private JSONArray disposeDBCursor(DBCursor dbCursor){
        JSONArray array = new JSONArray();
        while (dbCursor.hasNext()) {
            DBObject obj = dbCursor.next();
            array.add(JSONObject.parseObject(obj.toString(),JSONObject.class));
        }
        return array;
    }

    /**
     * Like disposeDBCursor, but keeps each document as the Map from toMap.
     */
    private List DBCursorToList(DBCursor dbCursor){
        List list = new ArrayList();
        while (dbCursor.hasNext()) {
            DBObject obj = dbCursor.next();
            list.add(obj.toMap());
        }
        return list;
    }

    /**
     * Delegates with no projection, so the whole matching document is returned.
     */
    public JSONObject findOne(String collectionName, BasicDBObject query) {
        return findOne(collectionName, query, null);
    }

    /**
     * Returns the first match as JSON with _id renamed to id, or null when nothing matches; a null
     * or empty collection name or an empty query throws CommonException before the server is
     * reached.
     */
    public JSONObject findOne(String collectionName, BasicDBObject query, BasicDBObject projection) {

        JSONObject result_data = null;

        if(StringUtils.isNull(collectionName)) {
            log.error("collectionName can not be null");
            throw new CommonException("-1", "查询表不能为空");
        }

        // An empty filter is refused here, so findOne never returns an arbitrary first document.
        if (query == null || query.isEmpty()) {
            log.error("query can not be null");
            throw new CommonException("-1", "查询条件不能为空");
        }

        DBObject db_object = null;
        try {
            // A null or empty projection reads every field; otherwise only the fields the
            // projection selects come back.
            if (projection == null || projection.isEmpty()) {
                db_object = getMongoTemplate().getCollection(collectionName).findOne(query);
            } else {
                db_object = getMongoTemplate().getCollection(collectionName).findOne(query, projection);
            }

        } catch (Exception e) {
            log.error("get data by:" + query + " error:" + e.getLocalizedMessage(), e);
            throw e;
        }

        if (db_object == null) {
            log.info("not find data by:" + query);
            return  result_data;
        }
        // _id is stored under id as its string form, so an ObjectId becomes its hex string, and
        // the original key is dropped before the map is round-tripped through JSON text into a
        // JSONObject.
        Object _id = db_object.get("_id");
        Map map =  db_object.toMap();
        map.put("id",_id.toString());
        map.remove("_id");
        result_data = JSONObject.parseObject(JSON.toJSONString(map));
        return result_data;
    }

    /**
     * Returns how many documents matched, which is 0 or 1 since updates changes at most one; empty
     * inputs and driver failures arrive as CommonException from updates.
     */
    public int update(String collectionName, BasicDBObject updateQuery, BasicDBObject updateItem){
        WriteResult wr = updates(collectionName,updateQuery,updateItem);
        if (wr == null) {
            log.info("update by:" + updateQuery + " by update:" + updateItem + " result is null");
            throw new CommonException("-1", "更新数据失败");
        }

        return wr.getN();
    }

    public WriteResult updates(String collectionName, BasicDBObject updateQuery, BasicDBObject updateItem){

        // Both the filter and the changes must be non-empty, or a CommonException with code -1 is
        // thrown.
        if(updateQuery != null && !updateQuery.isEmpty()) {
            if (updateItem != null && !updateItem.isEmpty()) {
                // Wrapping the changes in $set changes only the listed fields: {status: 2} becomes
                // {$set: {status: 2}}, and every other field stays.
                BasicDBObject update_data = new BasicDBObject("$set", updateItem);
                WriteResult wr = null;
                try {
                    // The driver's update without flags changes only the first match and never
                    // inserts.
                    wr = getMongoTemplate().getCollection(collectionName).update(updateQuery, update_data);
                } catch (Exception e) {
                    log.error("update by:" + updateQuery + " by update:" + update_data + " error:" + e.getLocalizedMessage(), e);
                    // The driver error is logged with its stack trace and replaced by a
                    // CommonException, so callers see code -1 rather than the driver exception.
                    throw new CommonException("-1", "更新语句不能为空");
                }
                return wr;
            } else {
                log.error("update data can not be null");
                throw new CommonException("-1", "更新语句不能为空");
            }
        }else {
            log.error("update query can not be null");
            throw new CommonException("-1", "更新语句条件不能为空");
        }
    }

}
