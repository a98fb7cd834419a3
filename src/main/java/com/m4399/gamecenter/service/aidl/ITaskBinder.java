/*
 * Defines a Binder interface for controlling a remote task: asking whether it runs, starting and
 * stopping it, and adding or removing ISdkTaskCallback listeners. The calling process wraps the
 * service's IBinder with Stub.asInterface and gets a Proxy. The Proxy writes the interface token,
 * plus any callback binder, into a Parcel and calls transact with one of five codes. The service
 * extends Stub, whose onTransact checks the token, reads the same fields and dispatches to the
 * matching method. Callbacks travel as binders, so the service can later call back into the
 * client's ISdkTaskCallback.Stub.
 */
package com.m4399.gamecenter.service.aidl;

/**
 * sdk service 接口
 * 
 * 
 */
public interface ITaskBinder extends android.os.IInterface
{
	abstract class Stub extends android.os.Binder implements ITaskBinder
	{
		private static final java.lang.String DESCRIPTOR = "com.m4399.gamecenter.service.aidl.ITaskBinder";

		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an ITaskBinder interface, generating a
		 * proxy if needed.
		 */
		public static ITaskBinder asInterface(android.os.IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// A same-process binder returns the implementation itself from queryLocalInterface, so
			// calls become direct method calls instead of transactions.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ITaskBinder)))
			{
				return ((ITaskBinder) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException
		{
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_isRunning:
				{
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.isRunning();
					reply.writeNoException();
					// The boolean is sent as an int, 1 for true and 0 for false; Proxy.isRunning
					// treats any nonzero value as true.
					reply.writeInt(((_result) ? (1) : (0)));
					return true;
				}
				case TRANSACTION_start:
				{
					data.enforceInterface(DESCRIPTOR);
					this.start();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_registerCallback:
				{
					data.enforceInterface(DESCRIPTOR);
					com.m4399.gamecenter.service.aidl.ISdkTaskCallback _arg0;
					// A null binder written by the proxy gives a null callback here, so
					// registerCallback implementations can receive null.
					_arg0 = com.m4399.gamecenter.service.aidl.ISdkTaskCallback.Stub.asInterface(data.readStrongBinder());
					this.registerCallback(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_unregisterCallback:
				{
					data.enforceInterface(DESCRIPTOR);
					com.m4399.gamecenter.service.aidl.ISdkTaskCallback _arg0;
					_arg0 = com.m4399.gamecenter.service.aidl.ISdkTaskCallback.Stub.asInterface(data.readStrongBinder());
					this.unregisterCallback(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_stop:
				{
					data.enforceInterface(DESCRIPTOR);
					this.stop();
					reply.writeNoException();
					return true;
				}
			}
			// Other codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ITaskBinder
		{
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder()
			{
				return mRemote;
			}

			@Override
			public boolean isRunning() throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isRunning, _data, _reply, 0);
					// readException rethrows a supported exception raised by the service before
					// the result int is read, so the read order here must mirror the stub's
					// writes.
					_reply.readException();
					_result = (0 != _reply.readInt());
				}
				finally
				{
					// Both parcels go back to the pool even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void start() throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// start and stop carry only the token and read no result beyond a possible
					// exception.
					mRemote.transact(Stub.TRANSACTION_start, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerCallback(com.m4399.gamecenter.service.aidl.ISdkTaskCallback cb)
					throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder rather than failing on this side.
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback(com.m4399.gamecenter.service.aidl.ISdkTaskCallback cb)
					throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void stop() throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes count up from FIRST_CALL_TRANSACTION in this fixed order, and both processes must
		 * share the same numbering, so inserting or reordering one shifts the others and routes
		 * calls to the wrong method.
		 */
		static final int TRANSACTION_isRunning = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_start = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
	}

	/**
	 * 是否正在运行
	 * 
	 * @return
	 * @throws android.os.RemoteException
	 */
	public boolean isRunning() throws android.os.RemoteException;

	/**
	 * 开始运行
	 * 
	 * @throws android.os.RemoteException
	 */
	public void start() throws android.os.RemoteException;

	/**
	 * 注册回调
	 * 
	 * @param cb
	 * @throws android.os.RemoteException
	 */
	public void registerCallback(com.m4399.gamecenter.service.aidl.ISdkTaskCallback cb)
			throws android.os.RemoteException;

	/**
	 * 取消回调
	 * 
	 * @param cb
	 * @throws android.os.RemoteException
	 */
	public void unregisterCallback(com.m4399.gamecenter.service.aidl.ISdkTaskCallback cb)
			throws android.os.RemoteException;

	/**
	 * 停止运行
	 * 
	 * @throws android.os.RemoteException
	 */
	public void stop() throws android.os.RemoteException;
}
