/*
 * Converts BigDecimal values to BSON Decimal128 when Spring Data writes documents, by passing each
 * value to the Decimal128 constructor.
 */
package kr.soltadex.starter.util.converter;

import java.math.BigDecimal;

import org.bson.types.Decimal128;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.WritingConverter;
import org.springframework.stereotype.Component;

@WritingConverter
@Component
public class BigDecimalToDecimal128Convert implements Converter<BigDecimal, Decimal128> {
	@Override
	public Decimal128 convert(BigDecimal source) {
		return new Decimal128(source);
	}
}
