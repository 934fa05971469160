package hec2.rts.ui;

/**
 * A Task to open a selected gridset.
 */
//begin OpenGridSetTask
class OpenGridSetTask implements Runnable {
   //begin OpenGridSetTask constructor
   OpenGridSetTask(DataVisTab reciever) {
      _receiver = reciever;
   }
   //end OpenGridSetTask constructor

   public void run() {
      // The selected grid set is stored first, and the stored proxy is then the one opened.
      DataVisTab.storeGridSetProxy(_receiver, DataVisTab.selectedGridSetProxyOf(_receiver));
      _receiver.openGridSet(DataVisTab.gridSetProxyOf(_receiver), true);
   }

   private DataVisTab _receiver;

}
//end OpenGridSetTask
