// Stand-in for the host framework's animation window: a date slider with play controls.
package com.rma.editors;

import com.rma.animation.dialogs.AbstractDateSliderDialog;
import com.rma.animation.event.DateProgressListener;

import hec.heclib.util.HecTime;
import hec.lang.TimeStep;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Steps from a start date to an end date by a time increment. The slider picks the current date;
 * each change tells the date progress listeners (date and step index). Play and fast forward step
 * on a timer.
 */
public class TimeWindowEditor2 extends AbstractDateSliderDialog
{
	protected ButtonPanel _buttonPanel;
	protected JPanel _cmdPanel;
	protected JLabel _startLbl;
	protected JLabel _endLbl;
	protected JLabel _selectedLbl;
	protected JSlider _slider;

	private final List<DateProgressListener> _listeners = new ArrayList<>();
	private final HecTime _start = new HecTime();
	private final HecTime _end = new HecTime();
	/** Minutes per slider step. */
	private int _stepMinutes = 60;
	private boolean _listenersAdded;

	public TimeWindowEditor2(Frame parent, List dateProgressListeners, String title)
	{
		super(parent, title);
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		JMenuItem closeItem = new JMenuItem("Close");
		closeItem.addActionListener(e -> setVisible(false));
		fileMenu.add(closeItem);
		menuBar.add(fileMenu);
		setJMenuBar(menuBar);
		buildControls();
		addListeners();
		if (dateProgressListeners != null)
		{
			for (Object l : dateProgressListeners)
			{
				if (l instanceof DateProgressListener)
				{
					addDateProgressListener((DateProgressListener) l);
				}
			}
		}
		fillForm();
		pack();
	}

	protected void buildControls()
	{
		if (!(getContentPane().getLayout() instanceof GridBagLayout))
		{
			getContentPane().setLayout(new GridBagLayout());
		}
		_startLbl = new JLabel(" ");
		_endLbl = new JLabel(" ");
		_selectedLbl = new JLabel(" ", SwingConstants.CENTER);
		_slider = new JSlider(0, 0, 0);
		_buttonPanel = new ButtonPanel();
		_cmdPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton closeBtn = new JButton("Close");
		closeBtn.addActionListener(e -> setVisible(false));
		_cmdPanel.add(closeBtn);

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 5, 2, 5);
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		getContentPane().add(_startLbl, c);
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_selectedLbl, c);
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		getContentPane().add(_endLbl, c);
		c.gridy = 2;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		getContentPane().add(_slider, c);
		c.gridy = 3;
		getContentPane().add(_buttonPanel, c);
		c.gridy = 4;
		getContentPane().add(_cmdPanel, c);
	}

	protected void addListeners()
	{
		if (_listenersAdded)
		{
			return;
		}
		_listenersAdded = true;
		_slider.addChangeListener(e -> {
			updateCurrentLabelAction();
			fireDateChanged();
		});
	}

	/** Sets the slider's range and the start and end labels from the dates. */
	public void fillForm()
	{
		_startLbl.setText(_start.isDefined() ? _start.dateAndTime() : " ");
		_endLbl.setText(_end.isDefined() ? _end.dateAndTime() : " ");
		int steps = 0;
		if (_start.isDefined() && _end.isDefined() && _end.greaterThan(_start))
		{
			steps = (_end.value() - _start.value()) / Math.max(1, _stepMinutes);
		}
		int value = Math.min(_slider.getValue(), steps);
		_slider.setMaximum(steps);
		_slider.setValue(value);
		updateCurrentLabelAction();
	}

	public void addDateProgressListener(DateProgressListener l)
	{
		if (l != null && !_listeners.contains(l))
		{
			_listeners.add(l);
			if (l instanceof com.rma.animation.model.DatesHolder)
			{
				com.rma.animation.model.DatesHolder holder = (com.rma.animation.model.DatesHolder) l;
				// the dates of what is shown last, as a grid set opened in place of another
				if (holder.getStartDate() != null && holder.getStartDate().isDefined())
				{
					_start.set(holder.getStartDate());
				}
				if (holder.getEndDate() != null && holder.getEndDate().isDefined())
				{
					_end.set(holder.getEndDate());
				}
			}
		}
	}

	public void removeDateProgressListener(DateProgressListener l)
	{
		_listeners.remove(l);
	}

	protected void fireDateChanged()
	{
		HecTime current = getCurrentDate();
		if (!current.isDefined())
		{
			return;
		}
		int index = _slider.getValue();
		for (DateProgressListener l : new ArrayList<>(_listeners))
		{
			l.dateChanged(new HecTime(current), index);
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (!visible)
		{
			_buttonPanel.stop();
			for (DateProgressListener l : new ArrayList<>(_listeners))
			{
				l.selectorWindowClosed();
			}
		}
	}

	/**
	 * Sets the step: the multiplier counts units of the increment type (hec.lang.TimeStep's codes:
	 * 0 seconds, 1 minutes, 2 hours, 3 days).
	 */
	public void setTimeIncrement(int increment, int multiplier)
	{
		_stepMinutes = Math.max(1, TimeStep.getTimeStepMinutes(multiplier, increment));
		fillForm();
	}

	public void setStartDate(HecTime start)
	{
		_start.set(start);
	}

	public void setEndDate(HecTime end)
	{
		_end.set(end);
	}

	/** The date at the slider, or an undefined time when there is no start. */
	public HecTime getCurrentDate()
	{
		HecTime t = new HecTime();
		if (_start.isDefined())
		{
			t.set(_start.value() + _slider.getValue() * _stepMinutes);
		}
		return t;
	}

	public void setCurrentDate(HecTime date)
	{
		if (date == null || !date.isDefined() || !_start.isDefined())
		{
			return;
		}
		setCurrentPosition((date.value() - _start.value()) / _stepMinutes);
	}

	public void setCurrentPosition(int position)
	{
		_slider.setValue(Math.max(0, Math.min(position, _slider.getMaximum())));
	}

	/** Shows the current date in the selected label. */
	protected void updateCurrentLabelAction()
	{
		HecTime current = getCurrentDate();
		_selectedLbl.setText(current.isDefined() ? current.dateAndTime() : null);
	}

	/** Takes a new start and end (either may be null to keep the old one). */
	public void updateTimes(HecTime start, HecTime end)
	{
		if (start != null && start.isDefined())
		{
			setStartDate(start);
		}
		if (end != null && end.isDefined())
		{
			setEndDate(end);
		}
		fillForm();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_slider.setEnabled(enabled);
		_buttonPanel.setEnabled(enabled);
	}

	/** Opens the speed dialog; the values are applied unless it is canceled. */
	protected DelayStepSizeDialog createDelayStepSizeDialog()
	{
		DelayStepSizeDialog dialog = new DelayStepSizeDialog(this, true);
		dialog.setVisible(true);
		return dialog;
	}

	int getPlayDelay()
	{
		return _buttonPanel._playDelay;
	}

	int getFastForwardStepSize()
	{
		return _buttonPanel._ffStepSize;
	}

	int getFastForwardDelay()
	{
		return _buttonPanel._ffDelay;
	}

	/**
	 * The play controls: first, play, stop, fast forward, last and speed.
	 */
	public class ButtonPanel extends JPanel
	{
		private int _playDelay = 500;
		private int _ffDelay = 100;
		private int _ffStepSize = 1;
		private int _stepSize = 1;
		private final Timer _timer;
		private final JButton[] _buttons;

		ButtonPanel()
		{
			super(new FlowLayout(FlowLayout.CENTER, 2, 2));
			_timer = new Timer(_playDelay, e -> step());
			JButton first = new JButton("|<");
			first.addActionListener(e -> { stop(); setCurrentPosition(0); });
			JButton play = new JButton(">");
			play.addActionListener(e -> start(1, _playDelay));
			JButton stop = new JButton("[]");
			stop.addActionListener(e -> stop());
			JButton ff = new JButton(">>");
			ff.addActionListener(e -> start(_ffStepSize, _ffDelay));
			JButton last = new JButton(">|");
			last.addActionListener(e -> { stop(); setCurrentPosition(_slider.getMaximum()); });
			JButton speed = new JButton("Speed...");
			speed.addActionListener(e -> {
				DelayStepSizeDialog dlg = createDelayStepSizeDialog();
				if (dlg != null && !dlg.isCanceled())
				{
					setPlayDelay(dlg.getPlayDelay());
					setFfStepSize(dlg.getFastForwardStepSize());
					setFfDelay(dlg.getFastForwardDelay());
				}
			});
			_buttons = new JButton[] { first, play, stop, ff, last, speed };
			for (JButton b : _buttons)
			{
				add(b);
			}
		}

		private void start(int stepSize, int delay)
		{
			_stepSize = Math.max(1, stepSize);
			_timer.setDelay(delay);
			if (_slider.getValue() >= _slider.getMaximum())
			{
				setCurrentPosition(0);
			}
			_timer.start();
		}

		void stop()
		{
			_timer.stop();
		}

		private void step()
		{
			int next = _slider.getValue() + _stepSize;
			if (next >= _slider.getMaximum())
			{
				next = _slider.getMaximum();
				stop();
			}
			setCurrentPosition(next);
		}

		public void setPlayDelay(int delay)
		{
			_playDelay = delay;
		}

		public void setFfDelay(int delay)
		{
			_ffDelay = delay;
		}

		public void setFfStepSize(int stepSize)
		{
			_ffStepSize = Math.max(1, stepSize);
		}

		@Override
		public void setEnabled(boolean enabled)
		{
			super.setEnabled(enabled);
			for (JButton b : _buttons)
			{
				b.setEnabled(enabled);
			}
			if (!enabled)
			{
				stop();
			}
		}
	}
}
