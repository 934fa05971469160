// Stand-in for the host framework's catalog row reader: a row's first column is the data set id.
package hec.data.meta;

import hec.data.tx.DescriptionTx;
import java.util.List;

public class DescriptionTxCatalogQuery {
	public static DescriptionTx convertToDescription(List row) {
		return new DescriptionTx(row == null || row.isEmpty() ? "" : String.valueOf(row.get(0)));
	}
}
