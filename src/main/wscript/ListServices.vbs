' Lists the TCA servers installed as Windows services, one line a server:
'     SERVICENAME|NAME|PORT
' The rule that all the scripts here share (ServerRule.vbs): a Windows service is a TCA
' server when the folder of its program holds an appserver.ini; that file is the server's
' appserver.ini, NAME is the service's display name and PORT the Port setting of the ini's
' [Server Settings] section.
Option Explicit
Dim fso, service, ini
Set fso = CreateObject("Scripting.FileSystemObject")
ExecuteGlobal fso.OpenTextFile(fso.BuildPath(fso.GetParentFolderName(WScript.ScriptFullName), "ServerRule.vbs")).ReadAll

For Each service In GetObject("winmgmts:\\.\root\cimv2").ExecQuery("SELECT * FROM Win32_Service")
    ini = ServiceIni(service)
    If ini <> "" Then
        WScript.Echo service.Name & "|" & service.DisplayName & "|" & SettingOf(ini, "Port")
    End If
Next
