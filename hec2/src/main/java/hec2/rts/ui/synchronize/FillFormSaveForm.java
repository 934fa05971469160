package hec2.rts.ui.synchronize;

import java.util.Map;

/**
 * A wizard page that is filled from the wizard's shared data when it is entered and writes its
 * choices back into that data when it is left.
 */
public interface FillFormSaveForm
{
	void fillForm(Map wizardData);

	void saveForm();
}
