/*
 * Holds one named event and its payload for ZEventCenter, which routes it by name to the listeners
 * registered under that name.
 */
package com.velnolix.ecy_main.event;

public class ZEvent {
    public String name;
    public Object arg;
    public Object arg1;
    public Object arg2;
    public Object args;

    public ZEvent(String pname){
        name = pname;
    }

    public ZEvent(String pname,Object parg){
        name = pname;
        arg = parg;
    }

    public ZEvent(String pname,Object parg,Object parg1){
        name = pname;
        arg = parg;
        arg1 = parg1;
    }

    public ZEvent(String pname,Object parg,Object parg1,Object parg2){
        name = pname;
        arg = parg;
        arg1 = parg1;
        arg2 = parg2;
    }

    /**
     * With four or more separate values only this constructor applies, and they are kept in args
     * as an array in call order.
     */
    public ZEvent(String pname,Object...parg){
        name = pname;
        args = parg;
    }
}
