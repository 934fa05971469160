// Stand-in for the host framework's application action: an action with an id (its command) that
// registers itself so menus and toolbars can find it by id. Performing it calls the public no-argument
// method named by the id on its target object (the main window when no target is given).
package com.rma.client;

import com.rma.model.Project;
import com.rma.util.I18n;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class BrowserAction extends AbstractAction
{
	protected static final int NEEDS_PROJECT = 1;
	protected static final int ENABLEABLE = 2;

	private static final List<BrowserAction> _actions = new ArrayList<>();

	private final String _id;
	private final Object _target;
	private int _bits = ENABLEABLE;

	public BrowserAction(String name, Icon icon, Object target, String id)
	{
		super(name, icon);
		_target = target;
		_id = id;
		if (id != null)
		{
			putValue(ACTION_COMMAND_KEY, id);
		}
		register(this);
	}

	public BrowserAction(String name, Object target, String id)
	{
		this(name, null, target, id);
	}

	/** Takes its name, tool tip, mnemonic and icon from the bundle text. */
	public BrowserAction(I18n i18n, Object target, String id)
	{
		this(i18n == null ? null : i18n.getText(), null, target, id);
		if (i18n != null)
		{
			i18n.configureAction(this);
		}
	}

	private static synchronized void register(BrowserAction action)
	{
		_actions.add(action);
	}

	/** Every action made so far. */
	public static synchronized List getActionList()
	{
		return new ArrayList<>(_actions);
	}

	/** The last action made with this id (the group is not used), or null. */
	public static synchronized BrowserAction findAction(String group, String id)
	{
		if (id == null)
		{
			return null;
		}
		for (int i = _actions.size() - 1; i >= 0; i--)
		{
			if (id.equals(_actions.get(i).getName()))
			{
				return _actions.get(i);
			}
		}
		return null;
	}

	/** The action with this id, else a new one of the factory's class. */
	public static BrowserAction getAction(I18n i18n, Object target, String id)
	{
		BrowserAction action = findAction("", id);
		if (action == null)
		{
			action = com.rma.factories.BrowserActionFactory.createAction(i18n == null ? id : i18n.getText(), null, target, id);
			if (i18n != null)
			{
				i18n.configureAction(action);
			}
		}
		return action;
	}

	/** The action's id. */
	public String getName()
	{
		return _id;
	}

	public Object getTarget()
	{
		return _target;
	}

	protected void setBit(int bit, boolean state)
	{
		_bits = state ? (_bits | bit) : (_bits & ~bit);
	}

	protected boolean getBit(int bit)
	{
		return (_bits & bit) != 0;
	}

	public void setNeedsProject(boolean state)
	{
		setBit(NEEDS_PROJECT, state);
		if (state && Project.getCurrentProject().isNoProject())
		{
			super.setEnabled(false);
		}
	}

	public boolean getNeedsProject()
	{
		return getBit(NEEDS_PROJECT);
	}

	/** Whether project open/close may switch this action on and off. */
	public void setEnableable(boolean state)
	{
		setBit(ENABLEABLE, state);
	}

	public boolean isEnableable()
	{
		return getBit(ENABLEABLE);
	}

	/** Enables the project actions when a project opens and disables them when it closes. */
	static void projectChanged(boolean hasProject)
	{
		for (Object o : getActionList())
		{
			BrowserAction a = (BrowserAction) o;
			if (a.getNeedsProject() && a.isEnableable())
			{
				a.setEnabled(hasProject);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object target = _target != null ? _target : Browser.getBrowserFrame();
		if (target == null || _id == null)
		{
			return;
		}
		try
		{
			Method m = findMethod(target.getClass(), _id);
			if (m != null)
			{
				m.invoke(target);
			}
			else
			{
				System.out.println("BrowserAction: no method " + _id + " on " + target.getClass().getName());
			}
		}
		catch (InvocationTargetException ex)
		{
			Throwable cause = ex.getCause();
			if (cause instanceof RuntimeException)
			{
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error)
			{
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		}
		catch (IllegalAccessException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	private static Method findMethod(Class<?> cls, String name)
	{
		try
		{
			return cls.getMethod(name);
		}
		catch (NoSuchMethodException ex)
		{
			return null;
		}
	}

	@Override
	public String toString()
	{
		Object name = getValue(NAME);
		return name != null ? name.toString() : String.valueOf(_id);
	}
}
