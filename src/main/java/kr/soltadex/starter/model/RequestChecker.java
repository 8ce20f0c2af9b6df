/*
 * Static helpers that check a DataRequest's data map against a list of required keys. Both return
 * a DataResponse that echoes the request id with an empty JSONObject as data, stopping at the
 * first failing key and naming it in the message.
 */
package kr.soltadex.starter.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kr.soltadex.common.util.StringUtils;

public class RequestChecker {

    /**
     * @param checkerlist  需要检查的字段
     * @return         DataResponse
     * @Description: 检查请求对象中所含字段，当请求中无该字段或为null的返回FAILED
     */
    public static DataResponse requestChecker(List<String> checkerlist, DataRequest datarequest)
    {
        // Built up front so the failure and success paths share the same id and empty data.
        DataResponse dataResponse = new DataResponse().setId(datarequest.getId()).setData(new JSONObject());
        // An empty list skips the loop and yields SUCCESS.
        if (checkerlist.size()>0)
        {
            for (int i = 0; i < checkerlist.size(); i++)
            {
                String check = checkerlist.get(i);
                if (!datarequest.getData().containsKey(check))
                {
                    return dataResponse.setMsg(check + " 字段为空").setStatus(Status.FAILED);
                }
                // A present key can still fail here: its value must also pass
                // StringUtils.isNotNull, and the message reads "<key> 为空" rather than "<key>
                // 字段为空".
                if (!StringUtils.isNotNull(datarequest.getData().get(check)))
                {
                    return dataResponse.setMsg(check + " 为空").setStatus(Status.FAILED);
                }
            }
        }
        return dataResponse.setStatus(Status.SUCCESS);
    }

    /**
     * Presence-only variant: a key that exists passes whatever its value, so for ["a"] a request
     * with a mapped to null still returns SUCCESS.
     */
    public static DataResponse requestCheckerKey(List<String> checkerList, DataRequest dataRequest)
    {
        DataResponse dataResponse = new DataResponse().setId(dataRequest.getId()).setData(new JSONObject());
        if(checkerList.size()>0){
            for(int i=0;i<checkerList.size();i++){
                String check=checkerList.get(i);
                if(!dataRequest.getData().containsKey(check)){
                    return dataResponse.setMsg(check+"字段为空").setStatus(Status.FAILED);
                }
            }
        }
        return dataResponse.setStatus(Status.SUCCESS);
    }
}
