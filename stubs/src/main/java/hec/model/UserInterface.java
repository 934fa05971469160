// Stand-in for the host framework's model types: where a model program prints its messages.
package hec.model;

public interface UserInterface
{
	void printMessage(String msg);

	void printStatus(String msg);

	void printWarningMessage(String msg);

	void printErrorMessage(String msg);
}
