package hec2.rts.ui.synchronize;

//Intentionally empty.
class SynchronizeHelper { }
