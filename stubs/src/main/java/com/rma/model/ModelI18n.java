// Stand-in for the host framework's lookup of the model layer's texts.
package com.rma.model;

import com.rma.util.I18n;

public class ModelI18n
{
	protected ModelI18n()
	{
	}

	public static I18n getI18n(String name)
	{
		return new I18n(name, "com.rma.model.Model")
		{
		};
	}
}
