' Lists the TCA servers installed as Windows services, one line a server:
'     SERVICENAME|NAME|PORT
' The rule that all the scripts here share (ServerRule.vbs): a Windows service is a TCA
' server when the folder of its program holds an appserver.ini; that file is the server's
' appserver.ini, NAME is the service's display name and PORT the Port setting of the ini's
' [Server Settings] section (a service whose ini has no Port is left out).
Option Explicit
Dim fso, service, ini, port
Set fso = CreateObject("Scripting.FileSystemObject")
ExecuteGlobal fso.OpenTextFile(fso.BuildPath(fso.GetParentFolderName(WScript.ScriptFullName), "ServerRule.vbs")).ReadAll

For Each service In GetObject("winmgmts:\\.\root\cimv2").ExecQuery("SELECT * FROM Win32_Service")
    ini = ServiceIni(service)
    If ini <> "" Then port = SettingOf(ini, "Port") Else port = ""
    If port <> "" Then
        WScript.Echo service.Name & "|" & service.DisplayName & "|" & port
    End If
Next
