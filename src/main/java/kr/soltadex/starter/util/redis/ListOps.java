/*
 * Spring component that runs list commands through the shared RedisTemplate, one key per call.
 * push and pop both work at the left end, so together they act as a stack. in pushes at the right
 * and out pops at the left, so together they act as a first-in first-out queue. The mutating
 * helpers return true regardless of what Redis reports.
 */
package kr.soltadex.starter.util.redis;

import java.util.List;

import lombok.Data;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.ListOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Data
@Component
public class ListOps {
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    public boolean setItemValueByIndex(String key,long index,Object value)
    {
        ListOperations<String, Object> listOperations = redisTemplate.opsForList();

        listOperations.set(key,index,value);
        return true;
    }

    /**
     * start and end are inclusive Redis indexes, and negative values count from the tail. Elements
     * outside the range are removed. The int end widens to long.
     */
    public boolean trim(String key,long start,int end)
    {
        ListOperations<String, Object> listOperations = redisTemplate.opsForList();

        listOperations.trim(key,start,end);
        return true;
    }

    /**
     * Follows LREM: count > 0 removes from the head, count < 0 from the tail, and 0 removes every
     * equal element.
     */
    public boolean removeItem(String key,long count,Object value)
    {
        ListOperations<String, Object> listOperations = redisTemplate.opsForList();

        listOperations.remove(key,count,value);
        return true;
    }

    public List getAllItem(String key)
    {
        // 0 to -1 spans the whole list, since -1 is the last element.
        return getItemByRange(key,0,-1);
    }

    public List getItemByRange(String key,long start,long end)
    {
        ListOperations<String, Object> listOperations = redisTemplate.opsForList();
        return listOperations.range(key,start,end);
    }

    public Object getItemByIndex(String key,long index)
    {
        ListOperations<String, Object> listOperations = redisTemplate.opsForList();
        return listOperations.index(key,index);
    }

    public Long push(String key, String value) {
        ListOperations<String, Object> listOperations = redisTemplate.opsForList();
        return listOperations.leftPush(key, value);
    }

    public Object pop(String key) {
        ListOperations<String, Object> listOperations = redisTemplate.opsForList();
        return listOperations.leftPop(key);
    }

    public Long in(String key, String value) {
        ListOperations<String, Object> listOperations = redisTemplate.opsForList();
        return listOperations.rightPush(key, value);
    }

    /**
     * Pops from the left, the end opposite to in(), which gives first-in first-out order.
     */
    public Object out(String key) {
        ListOperations<String, Object> listOperations = redisTemplate.opsForList();

        return listOperations.leftPop(key);
    }

    public Long getSize(String key) {
        ListOperations<String, Object> listOperations = redisTemplate.opsForList();
        return listOperations.size(key);
    }


    /**
     * Left-pushes each element in order, so [a, b, c] ends up stored as c, b, a, in front of any
     * existing items. A null list pushes nothing. Either way, the list operations object is
     * returned through an unchecked raw type.
     */
    public <T> ListOperations<String, T> setCacheList(final String key, List<T> dataList) {

        ListOperations listOperation = redisTemplate.opsForList();
        if (null != dataList) {
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                listOperation.leftPush(key, dataList.get(i));
            }
        }
        return listOperation;
    }
}
