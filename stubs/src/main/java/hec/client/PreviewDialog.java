// STANDIN-TODO
package hec.client;

public class PreviewDialog
{
}
