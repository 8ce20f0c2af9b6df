/*
 * Static, synchronized entry point that takes a data type name and returns an engine.
 */
package kr.soltadex.starter.util.rest.dataengine;

public class DataEngineFactory {

	public static synchronized DataDisposeEngine getDataEngine(String data_type) {
		return null;
	}
}
