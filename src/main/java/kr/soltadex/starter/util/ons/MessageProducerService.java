package kr.soltadex.starter.util.ons;

/**
 * The type of every message producer bean; MqProducerRunner finds producers by it.
 */
public interface MessageProducerService {
}
