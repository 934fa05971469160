// Stand-in for the host framework's form listener: a form that can be cleared.
package rma.swing;

public interface FormManagementListener
{
    void clearPerformed();
}
