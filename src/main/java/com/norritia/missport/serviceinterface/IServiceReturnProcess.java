package com.norritia.missport.serviceinterface;

public interface IServiceReturnProcess {
	void process(Object obj);
}
