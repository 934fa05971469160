/*
 * Saves the current watershed under a new name and folder. It first closes any open forecast and
 * stops if that close fails on the network. It then takes the factory registered for the project
 * label, or a generic save-as factory, and for a watershed factory it builds a separate one seeded
 * from the current watershed. Before the new-object dialog opens, the user may choose forecasts to
 * carry along; these reach the factory through a save-as command.
 */
package client;

import com.rma.client.Browser;
import com.rma.client.CheckBoxObjectChooser;
import com.rma.client.NewObjectDialog;
import com.rma.client.I18nLookup;
import com.rma.client.SaveProjectAsFactory;
import com.rma.factories.NewObjectFactoryList;
import com.rma.factories.NewProjectFactory;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec2.rts.factories.NewWatershedFactory;
import hec2.rts.model.Forecast;
import hec2.rts.model.Watershed;
import hec2.rts.net.NetworkException;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.saveas.SaveWatershedAsCommand;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

public class SaveWatershedAsAction extends AbstractAction
{
  @Override
  public void actionPerformed(ActionEvent e)
  {
    saveWatershedAsAction();
  }

  /**
   * action performed when User->SaveWatershedAs button or menu option selected
   */
  public void saveWatershedAsAction()
  {
      Forecast forecast = RTS.getRtsFrame().getForecastTab().getForecast();
      
      try
      {
        if(forecast != null)
        {
            RTS.getRtsFrame().getForecastTab().closeForecast(true,true);
        }
      }
      catch(NetworkException ne)
      {
          // A network failure while closing the forecast aborts the whole save.
          return;
      }

    Project ws = Project.getCurrentProject();

    NewProjectFactory fc = (NewProjectFactory)NewObjectFactoryList.getFactoryFor(Browser
      .getBrowser().getProjectLabel());

    // If no factory is registered for the project label, a generic save-as factory wraps the
    // current project.
    if(fc == null)
    {
      fc =new SaveProjectAsFactory(ws);
    }
    
    if(fc instanceof NewWatershedFactory)
    {
      // a factory of its own, so the registered one goes on making plain new watersheds
      fc = new NewWatershedFactory();
      ((NewWatershedFactory)fc).setOptionsFromWatershed((Watershed)ws);
      ((NewWatershedFactory)fc).setShowNextSteps(false);
    }

    showSaveDialog(fc);
  }

  
  /**
   * show the dialog to select the name and folder.
   * @param fc NewProjectFactory so we can run the factory to save the watershed
   */
  private static void showSaveDialog(NewProjectFactory fc)
  {
    RtsPluginManager.getProjectListener();

    List<Forecast> fcList = selectForecastsToSave();
    
    // null means the user cancelled forecast selection; an empty list means the command gets no
    // forecasts.
    if(fcList == null)
    {
      return;
    }
    SaveWatershedAsCommand saveAsCommand = new SaveWatershedAsCommand();
    saveAsCommand.setForecastsToSave(fcList);
    fc.setSaveAsCommand(saveAsCommand);

    Project prj = Project.getCurrentProject();
    NewObjectDialog nod = new NewObjectDialog(Browser.getBrowserFrame(),fc);
    // The dialog title comes from the browser's save-as text, formatted with the project label.
    nod.setTitle(I18nLookup.getI18n("BrowserFrame.SaveProjectAsMenu").format(Browser.getBrowser().getProjectLabel()));


    nod.setVisible(true);

    if(nod.isCanceled())
    {
      return;
    }
  }
  
  private static List<Forecast> selectForecastsToSave()
  {
    // The forecast chooser is offered only when the system property WatershedSaveAs.SaveForecasts
    // is true; otherwise the command gets an empty list.
    if(Boolean.getBoolean("WatershedSaveAs.SaveForecasts"))
    {
      Project project = Project.getCurrentProject();
      List fcList = project.getManagerProxyListForType(Forecast.class);
      
      CheckBoxObjectChooser cboc = new CheckBoxObjectChooser(Browser.getBrowserFrame(),true,fcList,5);
      cboc.setTitle(RtsI18n.getI18n("SaveWatershedAs.SelectForecasts.Title").getText());
      cboc.setNameDescPanelVisible(false);
      cboc.setVisible(true);

      // Cancelling the chooser returns null, which makes showSaveDialog return before the
      // new-object dialog opens.
      if(cboc.isCanceled())
      {
        return null;
      }
      
      List selectedFcList = cboc.getSelectedObjects();
      List toSave = new ArrayList(selectedFcList.size());
      for(int i=0; i<selectedFcList.size(); i++)
      {
        // Each selected proxy is loaded into its Forecast. Null proxies and failed loads are
        // skipped, so the result can be shorter than the selection: choosing three where one fails
        // to load gives two.
        ManagerProxy mp = (ManagerProxy)selectedFcList.get(i);
        if(mp != null)
        {
          Forecast f = (Forecast)mp.loadManager();
          if(f != null)
          {
            toSave.add(f);
          }
        }
      }
      
      return toSave;
      
    }
    
    return new ArrayList();
  }
  
  
}
