/*
 * Wraps the legacy MongoDB driver with helpers that insert, delete, update and query documents in
 * a named collection, returning maps or fastjson objects. The driver client, database factory and
 * template sit in static fields: they are built lazily, once per class loader, from the properties
 * of whichever instance first reaches getMongoTemplate, and every instance then shares them. Each
 * data method reaches its collection through getMongoTemplate, so mongodbProperties must be set
 * before the first call. Two static helpers build cursor paging and sorting and an inclusive range
 * filter for callers.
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

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.soltadex.common.exception.CommonException;
import kr.soltadex.common.util.StringUtils;

import lombok.Data;
import org.apache.commons.collections.map.HashedMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.mongodb.MongoDbFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoDbFactory;
import org.springframework.data.mongodb.core.convert.DefaultMongoTypeMapper;
import org.springframework.data.mongodb.core.convert.MappingMongoConverter;
import org.springframework.data.mongodb.core.mapping.MongoMappingContext;

/**
 * Lombok generates accessors only for the instance field mongodbProperties, including the setter
 * the configuration calls; the static fields are served by the explicit getMongoClient and
 * getMongoTemplate below.
 */
@Data
public class MongodbClient {
    private static final Logger log = LoggerFactory.getLogger(MongodbClient.class);

    /**
     * Shared by every instance and assigned only while null, so it is never replaced once built.
     */
    private static MongoClient mongoClient = null;

    private static MongoTemplate mongoTemplate = null;

    private static MongoDbFactory mongoDbFactory = null;

    /**
     * Read only while the static objects are still null, so properties given to later instances do
     * not change the connection.
     */
    private MongodbProperties mongodbProperties;

    /**
     * 分页，排序
     *
     * @param dbCursor
     * @param page_num
     * @param page_size
     * @param sort_key
     * @param sort_type
     * @return
     */
    public static DBCursor sortAndPage(DBCursor dbCursor, int page_num, int page_size, String sort_key, int sort_type) {
        // 分页
        if (page_num >= 0 && page_size > 0) {
            // Pages are 1-based: page 3 of size 20 skips 40. A page_num of 0 reads the first page too.
            dbCursor = dbCursor.skip(Math.max(page_num - 1, 0) * page_size).limit(page_size);
        }
        // 排序
        if (null != sort_key && !sort_key.equals("")) {
            // sort_type goes into the sort document as given; in MongoDB 1 sorts ascending and -1
            // descending.
            BasicDBObject sort_obj = new BasicDBObject(sort_key, sort_type);
            dbCursor = dbCursor.sort(sort_obj);
        }
        // The server sorts before it skips and limits, whatever order the modifiers were set in,
        // so page 2 of size 10 sorted by -1 gives the 11th to 20th documents in descending order.
        return dbCursor;
    }

    /**
     * 时间区间查询
     *
     * @param date_field
     * @param start_time
     * @param end_time
     * @return
     */
    public static BasicDBObject rangeQuery(String date_field, String start_time, String end_time) {
        // Produces {date_field: {$gte: start_time, $lte: end_time}}, both bounds inclusive; the
        // bounds stay strings, so they only match fields stored as strings in the same format.
        BasicDBObject rangeQuery = new BasicDBObject();
        Map map = new HashedMap();
        map.put("$gte", start_time);
        map.put("$lte", end_time);
        rangeQuery.put(date_field, map);
        return rangeQuery;
    }


    /**
     * Creates the static client once, on first call, and later calls return it unchanged. The lock
     * on MongoClient.class keeps two threads starting at once from each building a client.
     */
    public MongoClient getMongoClient() throws UnknownHostException {

        synchronized (MongoClient.class) {
            if (mongoClient == null) {
                List<ServerAddress> seedList = new ArrayList<ServerAddress>();
                log.debug("mongodb host name: " + mongodbProperties.getHost());
                // Every host gets the same configured port: "h1,h2" with port P gives seeds h1:P
                // and h2:P. Entries are not trimmed, so a space after a comma stays in the host
                // name.
                String[] hosts = mongodbProperties.getHost().split(",");
                for (int i = 0; i < hosts.length; i++) {
                    seedList.add(new ServerAddress(hosts[i], mongodbProperties.getPort()));
                }
                List<MongoCredential> credentialList = new ArrayList<>();
                // One SCRAM-SHA-1 credential, authenticated against defaultDataBase, which can
                // differ from the database the factory opens. A null password throws
                // NullPointerException here.
                credentialList.add(  MongoCredential.createScramSha1Credential(mongodbProperties.getUsername(),mongodbProperties.getDefaultDataBase(),mongodbProperties.getPassword().toCharArray())  );
                // The client only accepts members of the named replica set, and secondaryPreferred
                // sends reads to secondaries when one is available, so a read straight after a
                // write may not see it yet.
                MongoClientOptions options = MongoClientOptions.builder().requiredReplicaSetName(mongodbProperties.getReplSetName())
                        .socketTimeout(mongodbProperties.getSocketTimeOut())
                        .maxWaitTime(mongodbProperties.getMaxWaitTime())
                        .threadsAllowedToBlockForConnectionMultiplier(mongodbProperties.getThreadsAllowedToBlockForConnectionMultiplier())
                        .connectTimeout(mongodbProperties.getConnectTimeout())
                        .heartbeatConnectTimeout(mongodbProperties.getHeartbeatConnectTimeout())
                        .socketKeepAlive(mongodbProperties.isSocketKeepAlive())
                        .connectionsPerHost(mongodbProperties.getMaxConnectionsPerHost())
                        .minConnectionsPerHost(mongodbProperties.getMinConnectionsPerHost())
                        .readPreference(ReadPreference.secondaryPreferred()).build();
                mongoClient = new MongoClient(seedList,credentialList, options);
            }
        }
        return mongoClient;
    }

    /**
     * Builds the client, factory and template in that order, because each one needs the one before
     * it. A failure is logged and thrown to the caller.
     */
    public MongoTemplate getMongoTemplate() {
        // The null checks below let a call resume after an earlier failure: objects already built
        // stay in their static fields and only the missing ones are created.
        if (mongoTemplate == null) {
            try {
                if (mongoClient == null) {
                    mongoClient = (getMongoClient());
                }
                if (mongoDbFactory == null) {
                    // The template works in the database named by getDatabase, not in the
                    // authentication database used for the credential.
                    mongoDbFactory = new SimpleMongoDbFactory(mongoClient, mongodbProperties.getDatabase());
                }
                if (mongoTemplate == null) {
                    MappingMongoConverter mappingMongoConverter = new MappingMongoConverter(mongoDbFactory, new MongoMappingContext());
                    // 不写入 _class 类型字段
                    mappingMongoConverter.setTypeMapper(new DefaultMongoTypeMapper(null));
                    mongoTemplate = new MongoTemplate(mongoDbFactory, mappingMongoConverter);
                }
            } catch (Exception exception) {
                log.error(exception.getMessage());
                // Wrapping in IllegalStateException turns checked errors such as
                // UnknownHostException into unchecked ones, so callers need no throws clause.
                throw new IllegalStateException(exception.getMessage(), exception);
            }
        }
        return mongoTemplate;
    }

    /**
     * An error is logged and reaches the callers below as it is.
     */
    private DBCollection getCollection(String collectionName) {
        try {
            // Returns the legacy DBCollection, which every method below uses for its reads and
            // writes.
            return getMongoTemplate().getCollection(collectionName);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw e;
        }

    }

    /**
     * 插入数据
     *
     * @param info
     * @return
     */
    public boolean insert(String collectionName, Map info) {
        // The map's entries become the document; a document without _id gets one generated by the
        // server or driver.
        WriteResult wr = getCollection(collectionName).insert(new BasicDBObject(info));
        // getN() is always 0 for an insert, so success is the server's acknowledgement.
        return wr.wasAcknowledged();
    }

    /**
     * 删除数据
     *
     * @param info
     * @return
     */
    public boolean delete(String collectionName, Map info) {
        // An empty map matches every document, so delete with an empty map removes the whole
        // collection; the result is true when at least one document was removed.
        BasicDBObject delObj = new BasicDBObject();
        delObj.putAll(info);
        WriteResult wr = getCollection(collectionName).remove(delObj);
        return wr.getN() > 0;
    }

    /**
     * 更新数据
     *
     * @param newMap
     * @param oldMap
     * @return
     */
    public boolean update(String collectionName, Map newMap, Map oldMap) {
        BasicDBObject newObj = new BasicDBObject();
        BasicDBObject oldObj = new BasicDBObject();
        newObj.putAll(newMap);
        oldObj.putAll(oldMap);
        // newObj has no update operators, so the first document matching oldMap is replaced whole
        // by newMap; fields not in newMap are dropped. True means a document matched.
        WriteResult wr = getCollection(collectionName).update(oldObj, newObj);
        return wr.getN() > 0;
    }

    /**
     * Returns each matching document as a plain map, _id included in driver form; an empty keyMap
     * returns the whole collection.
     */
    public List query(String collectionName, Map keyMap) {
        BasicDBObject ref = new BasicDBObject();
        ref.putAll(keyMap);
        DBCursor dbCursor = getCollection(collectionName).find(ref);
        return DBCursorToList(dbCursor);
    }


    /**
     * 查询数据源
     *
     * @param keyMap
     * @return
     */
    public JSONArray query(String collectionName, BasicDBObject keyMap) {
        // Same lookup as the Map overload, but the documents are returned as a fastjson array.
        DBCursor dbCursor = getCollection(collectionName).find(keyMap);
        return disposeDBCursor(dbCursor);
    }

    /**
     * Paging and sorting are added only when sortAndPage's conditions hold; otherwise every match
     * comes back in natural order.
     */
    public JSONArray query(String collectionName, BasicDBObject keyMap, int page_num, int page_size, String sort_key, int sort_type) {
        DBCursor dbCursor = getCollection(collectionName).find(keyMap);
        dbCursor = sortAndPage(dbCursor, page_num, page_size, sort_key, sort_type);
        return disposeDBCursor(dbCursor);
    }

    private JSONArray disposeDBCursor(DBCursor dbCursor) {
        JSONArray array = new JSONArray();
        while (dbCursor.hasNext()) {
            DBObject obj = dbCursor.next();
            // Each document goes to its string form and is parsed back by fastjson, so values
            // arrive as JSON types rather than driver types.
            array.add(JSONObject.parseObject(obj.toString(), JSONObject.class));
        }
        return array;
    }

    private List DBCursorToList(DBCursor dbCursor) {
        List list = new ArrayList();
        while (dbCursor.hasNext()) {
            DBObject obj = dbCursor.next();
            // toMap keeps the driver's value types, unlike disposeDBCursor.
            list.add(obj.toMap());
        }
        return list;
    }

    /**
     * 根据查询条件返回第一条结果
     *
     * @param collectionName
     * @param query
     * @return
     */
    public JSONObject findOne(String collectionName, BasicDBObject query) {
        // A null projection falls through to the plain findOne, returning every field.
        return findOne(collectionName, query, null);
    }

    /**
     * 根据查询条件返回第一条结果
     *
     * @param collectionName
     * @param query
     * @param projection
     * @return
     */
    public JSONObject findOne(String collectionName, BasicDBObject query, BasicDBObject projection) {
        JSONObject result_data = null;
        if (StringUtils.isNull(collectionName)) {
            log.error("collectionName can not be null");
            throw new CommonException("-1", "查询表不能为空");
        }
        // Rejecting an empty query keeps findOne from returning an arbitrary first document of the
        // collection.
        if (query == null || query.isEmpty()) {
            log.error("query can not be null");
            throw new CommonException("-1", "查询条件不能为空");
        }
        DBObject db_object = null;
        try {
            // An empty projection is treated like none, so every field is returned.
            if (projection != null && !projection.isEmpty()) {
                db_object = getMongoTemplate().getCollection(collectionName).findOne(query, projection);
            } else {
                db_object = getMongoTemplate().getCollection(collectionName).findOne(query);
            }
        } catch (Exception e) {
            log.error("get data by:" + query + " error:" + e.getLocalizedMessage(), e);
            throw e;
        }
        if (db_object == null) {
            log.info("not find data by:" + query);
            return result_data;
        }
        // Renames _id to a string id: {_id: ObjectId(x), name: "a"} becomes {"id": "x as hex",
        // "name": "a"}.
        Object _id = db_object.get("_id");
        Map map = db_object.toMap();
        map.put("id", _id.toString());
        map.remove("_id");
        // Serialising and reparsing the map converts nested driver values into fastjson objects.
        result_data = JSONObject.parseObject(JSON.toJSONString(map));
        return result_data;
    }

    /**
     * 更新数据
     *
     * @param collectionName
     * @param updateQuery
     * @param updateItem
     * @return
     */
    public int update(String collectionName, BasicDBObject updateQuery, BasicDBObject updateItem) {
        // Returns how many documents the update matched; updates either returns a result or throws
        // CommonException.
        WriteResult wr = updates(collectionName, updateQuery, updateItem);
        if (wr == null) {
            log.info("update by:" + updateQuery + " by update:" + updateItem + " result is null");
            throw new CommonException("-1", "更新数据失败");
        }
        return wr.getN();
    }

    public WriteResult updates(String collectionName, BasicDBObject updateQuery, BasicDBObject updateItem) {
        if (updateQuery == null || updateQuery.isEmpty()) {
            log.error("update query can not be null");
            throw new CommonException("-1", "更新语句条件不能为空");
        }
        if (updateItem == null || updateItem.isEmpty()) {
            log.error("update data can not be null");
            throw new CommonException("-1", "更新语句不能为空");
        }
        // Wrapping in $set changes only the listed fields, e.g. updateItem {status: 2} becomes
        // {$set: {status: 2}}; without a multi flag only the first matching document is updated.
        BasicDBObject update_data = new BasicDBObject("$set", updateItem);
        WriteResult wr = null;
        try {
            wr = getMongoTemplate().getCollection(collectionName).update(updateQuery, update_data);
        } catch (Exception e) {
            log.error("update by:" + updateQuery + " by update:" + update_data + " error:" + e.getLocalizedMessage(), e);
            // The driver error is logged with its stack trace, and the caller only sees
            // CommonException with code "-1".
            throw new CommonException("-1", "更新语句不能为空");
        }
        return wr;
    }
}
