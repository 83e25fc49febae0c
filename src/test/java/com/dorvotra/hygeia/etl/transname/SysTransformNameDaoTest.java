/*
 * Stores one name rule row through JDBC and checks that selectAll maps all seven columns back onto
 * SysTransformName in order. EtlTestBase clears the table first, so exactly one row is expected.
 */
package com.dorvotra.hygeia.etl.transname;

import static com.dorvotra.hygeia.etl.EtlExample.storeNameRule;
import static org.junit.Assert.assertEquals;

import com.dorvotra.hygeia.etl.EtlTestBase;
import com.dorvotra.hygeia.etl.transname.dao.SysTransformNameDao;
import com.dorvotra.hygeia.etl.transname.pojo.SysTransformName;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SysTransformNameDaoTest extends EtlTestBase {

	@Test
	public void selectAllReturnsStoredRowsWithTheirFields() {
		// A distinct non-null value in every column shows up any column that is swapped or dropped
		// in the mapping.
		storeNameRule(context, "C1", "src", "tar", "data.a == '1'", "data.b == '2'", "0", "1");

		List<SysTransformName> rows = context.getBean(SysTransformNameDao.class).selectAll();
		assertEquals(1, rows.size());
		SysTransformName row = rows.get(0);
		assertEquals(Arrays.asList("C1", "src", "tar", "data.a == '1'", "data.b == '2'", "0", "1"),
				Arrays.asList(row.getCenter_id(), row.getSrc_name(), row.getTar_name(), row.getSrc_condition(),
						row.getTar_condition(), row.getTransform_type(), row.getAction_type()));
	}
}
