package kr.soltadex.starter.util.converter;

import java.math.BigDecimal;

import org.bson.types.Decimal128;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.ReadingConverter;
import org.springframework.stereotype.Component;

/**
 * Registered as a reading converter so Decimal128 values written by BigDecimalToDecimal128Convert
 * are read back into BigDecimal fields.
 */
@ReadingConverter
@Component
public class Decimal128ToBigDecimalConvert implements Converter<Decimal128, BigDecimal> {
	@Override
	public BigDecimal convert(Decimal128 source) {
		// NaN, the infinities and negative zero have no BigDecimal form and throw
		// ArithmeticException here.
		return source.bigDecimalValue();
	}
}
